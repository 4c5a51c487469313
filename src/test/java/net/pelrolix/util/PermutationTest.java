package net.pelrolix.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// PortEduListActivityWarShortestPathList 처럼: 노드 번호 1..n, 모든 쌍의 거리를 input, perm() 후 getShortestRes()
@RunWith(RobolectricTestRunner.class)
public class PermutationTest {

	// 한 줄 위의 네 지점 (위치 0, 10, 3, 7): 거리 = 위치 차
	private static Permutation lineOfFour() {
		// Index 0 is padding, so node n reads pos[n]: node 1 at 0, node 2 at 10, node 3 at 3, node
		// 4 at 7.
		int[] pos = { 0, 0, 10, 3, 7 };
		Permutation p = new Permutation(new ArrayList<Integer>(Arrays.asList(1, 2, 3, 4)));
		// Each pair is input once, with a < b.
		for (int a = 1; a <= 4; a++)
			for (int b = a + 1; b <= 4; b++)
				p.input(a, b, Math.abs(pos[a] - pos[b]));
		return p;
	}

	@Test
	public void freeStartGivesShortestOrderOfAllNodes() {
		Permutation p = lineOfFour();
		p.startAtStaticIndex(false, 0);
		p.perm();
		int[] res = p.getShortestRes();
		assertEquals(10, p.getShortestSumPath());
		// 1→3→4→2 costs 3 + 4 + 3 = 10. The reverse order costs the same, so either is accepted.
		assertTrue(Arrays.toString(res), Arrays.equals(res, new int[] { 1, 3, 4, 2 }) || Arrays.equals(res, new int[] { 2, 4, 3, 1 }));
	}

	// 현재 위치(isFirst)에서 시작해야 할 때는 그 노드로 시작하는 순서 중 가장 짧은 것
	@Test
	public void fixedStartGivesShortestOrderFromThatNode() {
		Permutation p = lineOfFour();
		p.startAtStaticIndex(true, 4);
		p.perm();
		// From node 4 the best order is 4→2→3→1, costing 3 + 7 + 3 = 13. The next best, 4→2→1→3,
		// costs 16.
		assertArrayEquals(new int[] { 4, 2, 3, 1 }, p.getShortestRes());
		assertEquals(13, p.getShortestSumPath());
	}
}
