-- Part of the stand-in for the app's JSP backend (net.pelrolix.server): data that ContentPackage turns into SQLite files.
-- 교육 102 "해녀 노래 단체 체험" 의 콘텐츠 패키지 (content-101.sql 과 같은 규칙). 행은 seed-education.json 의 missions 와 같다.
-- file: map/map.png

CREATE TABLE tb_mission (no INTEGER PRIMARY KEY, mission_sequence INTEGER, mission_code TEXT, mission_type TEXT, xpoint INTEGER, ypoint INTEGER);
INSERT INTO tb_mission VALUES (1, 1, '2101', '1', 30, 30);
INSERT INTO tb_mission VALUES (2, 2, '2102', '2', 70, 30);

CREATE TABLE beacon_detail_view (no INTEGER PRIMARY KEY, media_type INTEGER, media_file_name TEXT, image_file_name TEXT, sound_file_name TEXT,
	explain_text TEXT, beacon_uuid TEXT, major TEXT, minor TEXT, message_text TEXT, tag INTEGER, xpoint INTEGER, ypoint INTEGER, image_file_list TEXT);

CREATE TABLE qna_four (no INTEGER PRIMARY KEY, mission_code TEXT, has_intro INTEGER, intro_type INTEGER, has_closing INTEGER, closing_type INTEGER,
	intro_media TEXT, closing_media TEXT, explain_image TEXT, title TEXT, description TEXT, qnabody_img TEXT,
	select1 TEXT, select2 TEXT, select3 TEXT, select4 TEXT, correct TEXT, success_image TEXT, fail_image TEXT, portfolio_url TEXT, portfolio_img TEXT);
INSERT INTO qna_four VALUES (1, '2101', 0, 1, 0, 1, '', '', '{"1":"explain_1.png"}', '1', '해녀들이 배를 저으며 부른 노래는?', 'question.png',
	'이어도 사나', '아리랑', '강강술래', '옹헤야', '1', 'success.png', 'fail.png', 'insuser/portfolio/102/2101.png', '{"1":"portfolio.png"}');

CREATE TABLE qna_ox (no INTEGER PRIMARY KEY, mission_code TEXT, has_intro INTEGER, intro_type INTEGER, has_closing INTEGER, closing_type INTEGER,
	intro_media TEXT, closing_media TEXT, explain_image TEXT, title TEXT, description TEXT, qnabody_img TEXT,
	correct TEXT, success_image TEXT, fail_image TEXT, portfolio_url TEXT, portfolio_img TEXT);
INSERT INTO qna_ox VALUES (1, '2102', 0, 1, 0, 1, '', '', '{"1":"explain_1.png"}', '노래 OX', '해녀 노래는 일하며 힘을 맞추려고 불렀다.', 'question.png',
	'0', 'success.png', 'fail.png', 'insuser/portfolio/102/2102.png', '{"1":"portfolio.png"}');
