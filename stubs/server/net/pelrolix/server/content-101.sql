-- Part of the stand-in for the app's JSP backend (net.pelrolix.server): data that ContentPackage turns into SQLite files.
-- 교육 101 "해녀의 물질 체험" 의 콘텐츠 패키지 (ContentPackage 가 EduDB.sqlite 로 만들어 zip 에 담는다).
-- 행은 seed.json 의 missions/beacons/details 와 같다. 좌표는 지도 그림(100x100 빈 PNG)의 픽셀.
-- 행이 이름 붙인 파일(확장자가 있는 값, JSON 안의 값 포함)은 빈 자리표시로 <mission_code>/ 아래에,
-- mission_code 가 없는 표(beacon_detail_view)의 것은 <표 이름>/ 아래에 담긴다. 행이 이름 붙이지 않는 파일은 file: 줄로.
-- file: map/map.png

CREATE TABLE tb_mission (no INTEGER PRIMARY KEY, mission_sequence INTEGER, mission_code TEXT, mission_type TEXT, xpoint INTEGER, ypoint INTEGER);
INSERT INTO tb_mission VALUES (1, 1, '2001', '1', 20, 20);
INSERT INTO tb_mission VALUES (2, 2, '2002', '2', 40, 20);
INSERT INTO tb_mission VALUES (3, 3, '2003', '3', 60, 20);
INSERT INTO tb_mission VALUES (4, 4, '2004', '4', 80, 20);
INSERT INTO tb_mission VALUES (5, 5, '2005', '5', 20, 60);
INSERT INTO tb_mission VALUES (6, 6, '2006', '6', 40, 60);
INSERT INTO tb_mission VALUES (7, 7, '2007', '7', 60, 60);
INSERT INTO tb_mission VALUES (8, 8, '2008', '8', 80, 60);
INSERT INTO tb_mission VALUES (9, 9, '2009', '1', 50, 85);

-- 코스(최단 경로) 교육에서 경로의 n 번째 자리 아이콘 좌표
CREATE TABLE sp_icon_position (no INTEGER PRIMARY KEY, xpoint INTEGER, ypoint INTEGER);
INSERT INTO sp_icon_position VALUES (1, 20, 20);
INSERT INTO sp_icon_position VALUES (2, 40, 20);
INSERT INTO sp_icon_position VALUES (3, 60, 20);
INSERT INTO sp_icon_position VALUES (4, 80, 20);
INSERT INTO sp_icon_position VALUES (5, 20, 60);
INSERT INTO sp_icon_position VALUES (6, 40, 60);
INSERT INTO sp_icon_position VALUES (7, 60, 60);
INSERT INTO sp_icon_position VALUES (8, 80, 60);
INSERT INTO sp_icon_position VALUES (9, 50, 85);

-- 전시 상세: media_type 0 그림, 1 그림+소리(오디오 가이드), 2 영상, 3 그림 여러 장(지도 가이드)
CREATE TABLE beacon_detail_view (no INTEGER PRIMARY KEY, media_type INTEGER, media_file_name TEXT, image_file_name TEXT, sound_file_name TEXT,
	explain_text TEXT, beacon_uuid TEXT, major TEXT, minor TEXT, message_text TEXT, tag INTEGER, xpoint INTEGER, ypoint INTEGER, image_file_list TEXT);
INSERT INTO beacon_detail_view VALUES (1, 1, '', 'detail_1.png', 'detail_1.mp3',
	'테왁은 물 위에서 몸을 의지하는 박 도구이고, 망사리는 딴 해산물을 담는 그물 주머니입니다.', '24DDF4118CF1440C87CDE368DAF9C93E', '101', '2', '테왁과 망사리 전시 앞입니다.', 2, 30, 40, '{"1":"detail_1.png"}');
INSERT INTO beacon_detail_view VALUES (2, 2, 'detail_2.mp4', 'detail_2.png', '',
	'해녀들이 바다에 들어가는 모습을 담은 영상입니다.', '', '0', '0', '물질 영상', 0, 70, 40, '{"1":"detail_2.png"}');
INSERT INTO beacon_detail_view VALUES (3, 3, '', 'detail_3_1.png', '',
	'해녀박물관 전시실 지도입니다. 옆으로 넘겨 층을 바꿉니다.', '', '0', '0', '전시실 지도', 0, 50, 70, '{"1":"detail_3_1.png","2":"detail_3_2.png"}');

CREATE TABLE qna_four (no INTEGER PRIMARY KEY, mission_code TEXT, has_intro INTEGER, intro_type INTEGER, has_closing INTEGER, closing_type INTEGER,
	intro_media TEXT, closing_media TEXT, explain_image TEXT, title TEXT, description TEXT, qnabody_img TEXT,
	select1 TEXT, select2 TEXT, select3 TEXT, select4 TEXT, correct TEXT, success_image TEXT, fail_image TEXT, portfolio_url TEXT, portfolio_img TEXT);
INSERT INTO qna_four VALUES (1, '2001', 0, 1, 0, 1, '', '', '{"1":"explain_1.png"}', '1', '해녀가 물 위에서 몸을 의지하는 둥근 도구는?', 'question.png',
	'테왁', '빗창', '골갱이', '소살', '1', 'success.png', 'fail.png', 'insuser/portfolio/101/2001.png', '{"1":"portfolio.png"}');
INSERT INTO qna_four VALUES (2, '2009', 0, 1, 0, 1, '', '', '{"1":"explain_1.png"}', '1', '상군 해녀가 잠수하는 깊이는 대략?', 'question.png',
	'2m', '5m', '10m 이상', '100m', '3', 'success.png', 'fail.png', 'insuser/portfolio/101/2009.png', '{"1":"portfolio.png"}');

-- correct: 0 이 O, 1 이 X
CREATE TABLE qna_ox (no INTEGER PRIMARY KEY, mission_code TEXT, has_intro INTEGER, intro_type INTEGER, has_closing INTEGER, closing_type INTEGER,
	intro_media TEXT, closing_media TEXT, explain_image TEXT, title TEXT, description TEXT, qnabody_img TEXT,
	correct TEXT, success_image TEXT, fail_image TEXT, portfolio_url TEXT, portfolio_img TEXT);
INSERT INTO qna_ox VALUES (1, '2002', 0, 1, 0, 1, '', '', '{"1":"explain_1.png"}', '숨비소리 OX', '숨비소리는 해녀가 물 위로 올라와 내쉬는 숨소리이다.', 'question.png',
	'0', 'success.png', 'fail.png', 'insuser/portfolio/101/2002.png', '{"1":"portfolio.png"}');

-- correct_sample: 고를 말 3개 또는 6개, correct: 그 가운데 정답
CREATE TABLE qna_short (no INTEGER PRIMARY KEY, mission_code TEXT, has_intro INTEGER, intro_type INTEGER, has_closing INTEGER, closing_type INTEGER,
	intro_media TEXT, closing_media TEXT, explain_image TEXT, title TEXT, description TEXT, qnabody_img TEXT,
	front_text TEXT, end_text TEXT, correct_sample TEXT, correct TEXT, success_image TEXT, fail_image TEXT, portfolio_url TEXT, portfolio_img TEXT);
INSERT INTO qna_short VALUES (1, '2003', 0, 1, 0, 1, '', '', '{"1":"explain_1.png"}', '해녀 공동체', '해녀들이 물질 전후에 불을 쬐며 쉬는 곳은?', 'question.png',
	'해녀들이 물질 전후에 불을 쬐며 쉬는 곳은', '입니다.', '{"1":"테왁","2":"불턱","3":"망사리"}', '불턱', 'success.png', 'fail.png', 'insuser/portfolio/101/2003.png', '{"1":"portfolio.png"}');

-- arfile_name: Unity 장면 번호
CREATE TABLE qna_ar (no INTEGER PRIMARY KEY, mission_code TEXT, has_intro INTEGER, intro_type INTEGER, has_closing INTEGER, closing_type INTEGER,
	intro_media TEXT, closing_media TEXT, explain_image TEXT, title TEXT, description TEXT, qnabody_img TEXT, qna_image TEXT,
	arfile_name TEXT, success_image TEXT, portfolio_url TEXT, portfolio_img TEXT);
INSERT INTO qna_ar VALUES (1, '2004', 0, 1, 0, 1, '', '', '{"1":"explain_1.png"}', '바닷속 AR', '전복을 찾아 터치하세요.', 'question.png', 'qna.png',
	'1', 'success.png', 'insuser/portfolio/101/2004.png', '{"1":"portfolio.png"}');
INSERT INTO qna_ar VALUES (2, '2008', 0, 1, 0, 1, '', '', '{"1":"explain_1.png"}', '해녀와 사진 찍기', 'AR 해녀와 사진을 찍어 올리세요.', 'question.png', 'qna.png',
	'2', 'success.png', 'insuser/portfolio/101/2008.png', '{"1":"portfolio.png"}');

-- explain_image: 보고서의 쪽마다 바탕 그림
CREATE TABLE qna_report (no INTEGER PRIMARY KEY, mission_code TEXT, explain_image TEXT, qnabody_img TEXT);
INSERT INTO qna_report VALUES (1, '2005', '{"1":"worksheet_1.png"}', 'question.png');

-- left/right_bogi: 보기 3개씩, *_bogi_type 0 이 글(1 은 그림 파일), correct_answer: 왼쪽 n 번에 이을 오른쪽 번호
CREATE TABLE qna_line (no INTEGER PRIMARY KEY, mission_code TEXT, has_intro INTEGER, intro_type INTEGER, has_closing INTEGER, closing_type INTEGER,
	intro_media TEXT, closing_media TEXT, explain_image TEXT, qnabody_img TEXT, left_bogi TEXT, right_bogi TEXT, correct_answer TEXT,
	success_image TEXT, fail_image TEXT, portfolio_url TEXT, portfolio_img TEXT, left_bogi_type TEXT, right_bogi_type TEXT);
INSERT INTO qna_line VALUES (1, '2006', 0, 1, 0, 1, '', '', '{"1":"explain_1.png"}', 'question.png',
	'{"1":"테왁","2":"빗창","3":"mangsari.png"}', '{"1":"몸을 띄운다","2":"전복을 딴다","3":"해산물을 담는다"}', '{"1":"1","2":"2","3":"3"}',
	'success.png', 'fail.png', 'insuser/portfolio/101/2006.png', '{"1":"portfolio.png"}', '{"1":"0","2":"0","3":"1"}', '{"1":"0","2":"0","3":"0"}');

CREATE TABLE qna_photo (no INTEGER PRIMARY KEY, mission_code TEXT, has_intro INTEGER, intro_type INTEGER, has_closing INTEGER, closing_type INTEGER,
	intro_media TEXT, closing_media TEXT, explain_image TEXT, qnabody_img TEXT, portfolio_img TEXT);
INSERT INTO qna_photo VALUES (1, '2007', 0, 1, 0, 1, '', '', '{"1":"explain_1.png"}', 'question.png', '{"1":"portfolio.png"}');
