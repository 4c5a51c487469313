package net.pelrolix.util;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Brute-force search over every ordering of the items for the lowest sum of consecutive matrix
 * weights. The path is open, with no return edge. n items give n! orderings, so 10 items already
 * mean 3,628,800 leaves. Item values must be in 0..n because they index maps.
 */
public class Permutation {

    private int n, r;
    private long resCount = 0;
    private int[] res;
    private int[] shortestRes;
    private int shortestSumPath = Integer.MAX_VALUE;
    private ArrayList<Integer> itemList;
    private int[][] maps;

    private boolean isStartStatic = false;
    private int index = 0;


    public Permutation(ArrayList<Integer> eList) {

        r = eList.size();
        n = r;
        res = new int[n];

        shortestRes = new int[n];

        //소트해야하는 항목 갯수만큼 인접행렬 갯수도 만들기
        maps = new int[n + 1][n + 1];  // 0 버리고 1 부터 사용하려고 +1 해줌

        itemList = new ArrayList<>();
        for (Integer item : eList) {
            itemList.add(item);
        }
    }


    /**
     * Call startAtStaticIndex first. The best result is never reset, so repeated calls keep the
     * overall minimum.
     */
    public void perm() {

        perm(itemList, 0);
    }


    public void startAtStaticIndex(boolean state, int nStaticIndex) {

        isStartStatic = state;
        index = nStaticIndex;
    }


    public void perm(ArrayList<Integer> list, int depth) {

        // The comparison is strict, so among ties the first ordering found is kept.
        if (depth == r) {
            //사용 경로 경우의 수
            resCount++;
            int sumPath = 0;
            for (int i = 0; i < res.length; i++) {
                if (i > 0) {
                    int rowValue = res[i - 1];
                    int colValue = res[i];
                    sumPath += maps[rowValue][colValue];
                }
            }

            if (isStartStatic) {
                if (res[0] == index) {
                    if (sumPath < shortestSumPath) {
                        shortestSumPath = sumPath;
                        for (int i = 0; i < res.length; i++) {
                            shortestRes[i] = res[i];
                        }
                    }
                    CLog.d("ijk_msg", "isStartStatic!!! Permutation resCount is  " + resCount + " - " + Arrays.toString(res) + " /sum is " +  sumPath);
                }
            } else {
                if (sumPath < shortestSumPath) {
                    shortestSumPath = sumPath;
                    for (int i = 0; i < res.length; i++) {
                        shortestRes[i] = res[i];
                    }
                }
                CLog.d("ijk_msg", "Permutation resCount is  " + resCount + " - " + Arrays.toString(res) + " /sum is " +  sumPath);
            }

            return;
        }

        // Removing item i and reinserting it at i restores the list order, so each level tries
        // every remaining item exactly once.
        for (int i = 0; i < n - depth; i++) {
            //사용한 대상을 리스트에서 뺀다 그후 재귀함수 부른다.
            res[depth] = (int) list.remove(i);
            perm(list, depth + 1);    //res의 depth를 채우고 다음 depth 채우러 감
            //depth+1은현재채운 값사용하고 채울게 없기때문에res배열에서 현재 값만사용하고 리턴됨

            //사용이 다된 항목을 다시 리스트에 넣음
            list.add(i, res[depth]);    //돌고온 res는 사용된 대상이므로 다시 리스트에 넣어
        }
    }


    public void input(int row, int col, int value) {
        // 인접행렬 입력
        maps[row][col] = value;
        maps[col][row] = value;
    }


    /**
     * Returns the internal array itself. If no ordering started at the fixed index, it stays
     * zero-filled and getShortestSumPath() returns Integer.MAX_VALUE.
     */
    public int[] getShortestRes() {
        return shortestRes;
    }


    public int getShortestSumPath() {
        return shortestSumPath;
    }
}
