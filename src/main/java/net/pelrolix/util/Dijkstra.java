package net.pelrolix.util;

/**
 * Shortest distances on an undirected graph held as an adjacency matrix with vertices 1..n. A
 * weight of 0 means "no edge", so zero-weight edges cannot be stored.
 */
public class Dijkstra {

    private int[][] maps;
    private int n;

    public Dijkstra(int n) {
        // 인접행렬
        this.n = n;
        maps = new int[n + 1][n + 1];  // 0 버리고 1 부터 사용하려고 +1 해줌
    }


    public void input(int row, int col, int value) {
        // 인접행렬 입력
        maps[row][col] = value;
        // The mirrored write keeps the matrix symmetric. A second call for the same pair
        // overwrites the first weight.
        maps[col][row] = value;
    }

    /**
     * start must be in 1..n. Results are only logged, one value per vertex, and unreachable
     * vertices print Integer.MAX_VALUE.
     */
    public void find(int start) {
        // 최소거리 테이블
        int[] D = new int[n + 1];

        // 방문 기록 테이블
        boolean[] visit = new boolean[n + 1];

        // 최소거리테이블 무한대로 초기화
        for (int i = 1; i < n + 1; i++)
            D[i] = Integer.MAX_VALUE;

        // 시작정점 설정
        D[start] = 0;
        // 시작 노드 기록
        visit[start] = true;

        // 시작정점과 인접한 정점 거리 기록
        for (int i = 1; i < n + 1; i++) {
            // 시작정점에 대해
            if (!visit[i] && maps[start][i] != 0) {
                // 최소거리 테이블을 설정
                D[i] = maps[start][i];
            }
        }

        // 나머지 정점에 대해
        for (int i = 0; i < n - 1; i++) {
            // 최소 거리와 정점번호
            int distance = Integer.MAX_VALUE;
            int pos = -1;

            // 아직 방문하지 않은 정점 중에서 최소거리 테이블이 최소인 정점 찾음
            for (int j = 1; j < n + 1; j++) {
                // Skipping MAX_VALUE entries means D[pos] is always finite when it is used below.
                if (!visit[j] && D[j] != Integer.MAX_VALUE && D[j] < distance) {
                    distance = D[j];
                    pos = j; // 최소 거리의 노드
                }
            }

            // 도달 가능한 정점이 더 없음
            if (pos == -1)
                break;

            // 최소 정점 방문
            visit[pos] = true;
            // 해당 정점과 인접한 다른 정점 확인
            for (int k = 1; k < n + 1; k++) {
                // 기존 최소거리 테이블의 거리보가 시작정점에서 해당 정점을 거쳐 다른 정점으로 이동하는 거리가 더 짧으면
                if (!visit[k] && maps[pos][k] != 0 && D[k] > D[pos] + maps[pos][k]) {

                    // 최소거리 테이블 갱신
                    D[k] = D[pos] + maps[pos][k];
                }
            }
        }
        // 결과 출력
        for (int i = 1; i < n + 1; i++) {
            CLog.d("ijk_dijkstra", D[i] + " ");
        }
    }

}
