-- Part of the stand-in for the app's JSP backend (net.pelrolix.server): data that ContentPackage turns into SQLite files.
-- 교육 104 의 코스 DB SC_ShortestPath.sqlite (PortEduListActivityWarShortestPathList 가 내려받아 files/ShortestPath/ 에 둔다).
-- 노드 번호는 코스 목록(Category/getMyMission 의 mission_list, 마지막 출구 제외)의 순번 1..3.
-- sp_node_all_info: 입구에서의 거리(가장 가까운 노드에서 출발), 묶음 A/B/C, 난이도(level), 학년(grade).
-- sp_group_*_info: 같은 묶음(no) 안 두 노드(node1 < node2) 사이의 거리.
CREATE TABLE sp_node_all_info (no INTEGER PRIMARY KEY, distance INTEGER, group_a INTEGER, group_b INTEGER, group_c INTEGER, level INTEGER, grade INTEGER);
INSERT INTO sp_node_all_info VALUES (1, 30, 1, 1, 1, 2, 3);
INSERT INTO sp_node_all_info VALUES (2, 10, 1, 1, 1, 3, 1);
INSERT INTO sp_node_all_info VALUES (3, 20, 1, 1, 1, 1, 2);

CREATE TABLE sp_group_a_info (no INTEGER, node1 INTEGER, node2 INTEGER, distance INTEGER);
INSERT INTO sp_group_a_info VALUES (1, 1, 2, 15);
INSERT INTO sp_group_a_info VALUES (1, 1, 3, 25);
INSERT INTO sp_group_a_info VALUES (1, 2, 3, 5);
CREATE TABLE sp_group_b_info (no INTEGER, node1 INTEGER, node2 INTEGER, distance INTEGER);
CREATE TABLE sp_group_c_info (no INTEGER, node1 INTEGER, node2 INTEGER, distance INTEGER);
CREATE TABLE sp_group_d_info (no INTEGER, node1 INTEGER, node2 INTEGER, distance INTEGER);
