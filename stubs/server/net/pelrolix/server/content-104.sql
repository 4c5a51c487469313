-- Part of the stand-in for the app's JSP backend (net.pelrolix.server): data that ContentPackage turns into SQLite files.
-- 교육 104 "해녀박물관 코스 탐방" 의 콘텐츠 패키지 (content-101.sql 과 같은 규칙). 행은 seed-education.json 의 missions 와 같다.
-- 코스 교육: 지도는 경로의 n 번째 자리에 sp_icon_position 의 아이콘을 놓고, 그 자리의 미션은 경로가 가리키는 tb_mission 순번이다.
-- 4 번(출구)은 모든 경로의 끝이다.
-- file: map/map.png

CREATE TABLE tb_mission (no INTEGER PRIMARY KEY, mission_sequence INTEGER, mission_code TEXT, mission_type TEXT, xpoint INTEGER, ypoint INTEGER);
INSERT INTO tb_mission VALUES (1, 1, '2401', '2', 20, 30);
INSERT INTO tb_mission VALUES (2, 2, '2402', '2', 50, 30);
INSERT INTO tb_mission VALUES (3, 3, '2403', '2', 80, 30);
INSERT INTO tb_mission VALUES (4, 4, '2404', '2', 50, 80);

CREATE TABLE sp_icon_position (no INTEGER PRIMARY KEY, xpoint INTEGER, ypoint INTEGER);
INSERT INTO sp_icon_position VALUES (1, 25, 40);
INSERT INTO sp_icon_position VALUES (2, 75, 40);
INSERT INTO sp_icon_position VALUES (3, 50, 80);

CREATE TABLE beacon_detail_view (no INTEGER PRIMARY KEY, media_type INTEGER, media_file_name TEXT, image_file_name TEXT, sound_file_name TEXT,
	explain_text TEXT, beacon_uuid TEXT, major TEXT, minor TEXT, message_text TEXT, tag INTEGER, xpoint INTEGER, ypoint INTEGER, image_file_list TEXT);

CREATE TABLE qna_ox (no INTEGER PRIMARY KEY, mission_code TEXT, has_intro INTEGER, intro_type INTEGER, has_closing INTEGER, closing_type INTEGER,
	intro_media TEXT, closing_media TEXT, explain_image TEXT, title TEXT, description TEXT, qnabody_img TEXT,
	correct TEXT, success_image TEXT, fail_image TEXT, portfolio_url TEXT, portfolio_img TEXT);
INSERT INTO qna_ox VALUES (1, '2401', 0, 1, 0, 1, '', '', '{"1":"explain_1.png"}', '물옷 전시', '옛 해녀 물옷은 무명으로 만들었다.', 'question.png',
	'0', 'success.png', 'fail.png', 'insuser/portfolio/104/2401.png', '{"1":"portfolio.png"}');
INSERT INTO qna_ox VALUES (2, '2402', 0, 1, 0, 1, '', '', '{"1":"explain_1.png"}', '테왁 전시', '테왁은 박으로 만든다.', 'question.png',
	'0', 'success.png', 'fail.png', 'insuser/portfolio/104/2402.png', '{"1":"portfolio.png"}');
INSERT INTO qna_ox VALUES (3, '2403', 0, 1, 0, 1, '', '', '{"1":"explain_1.png"}', '해녀 배 전시', '해녀들은 먼바다에 나갈 때 배를 탔다.', 'question.png',
	'0', 'success.png', 'fail.png', 'insuser/portfolio/104/2403.png', '{"1":"portfolio.png"}');
INSERT INTO qna_ox VALUES (4, '2404', 0, 1, 0, 1, '', '', '{"1":"explain_1.png"}', '출구: 해녀의 다짐', '해녀 문화는 유네스코 인류무형문화유산이다.', 'question.png',
	'0', 'success.png', 'fail.png', 'insuser/portfolio/104/2404.png', '{"1":"portfolio.png"}');
