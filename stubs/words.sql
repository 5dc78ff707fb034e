-- Stands in for the maker's word server: words only the server knows, read by stubs/WordServer.java beside src/main/sql, before its search rows.
insert into words values
(100,'verb/laufen','laufen','läuft','lief','ist gelaufen',null,1700000000,11,'laufen',1,0,'SEIN',0,0,0,0,null,null,null,null,null);
insert into texts(rowid, type, language, text, position, cluster, numbers) values
(100,10,null,'laufen',1,null,null),
(100,40,'en','to run',2,null,null),
(100,40,'en','to walk',3,null,null),
(100,40,'ar','ركض',4,null,null),
(100,60,null,'rennen',5,null,'a'),
(100,70,null,'sich schnell zu Fuß fortbewegen',6,null,'a');
insert into forms(rowid, position, forms) values
(100,0,'["laufe","läufst","läuft","laufen","lauft","laufen"]'),
(100,1,'["lief","liefst","lief","liefen","lieft","liefen"]'),
(100,2,'["laufe","laufest","laufe","laufen","laufet","laufen"]'),
(100,3,'["liefe","liefest","liefe","liefen","liefet","liefen"]'),
(100,4,'[null,"lauf(e)",null,"laufen wir","lauft","laufen Sie"]'),
(100,5,'["laufen","zu laufen","gelaufen sein","gelaufen zu sein"]'),
(100,6,'["laufend","gelaufen"]'),
(100,7,'["bin gelaufen","bist gelaufen","ist gelaufen","sind gelaufen","seid gelaufen","sind gelaufen"]'),
(100,8,'["war gelaufen","warst gelaufen","war gelaufen","waren gelaufen","wart gelaufen","waren gelaufen"]'),
(100,9,'["werde laufen","wirst laufen","wird laufen","werden laufen","werdet laufen","werden laufen"]'),
(100,10,'["werde gelaufen sein","wirst gelaufen sein","wird gelaufen sein","werden gelaufen sein","werdet gelaufen sein","werden gelaufen sein"]'),
(100,11,'["sei gelaufen","seiest gelaufen","sei gelaufen","seien gelaufen","seiet gelaufen","seien gelaufen"]'),
(100,12,'["wäre gelaufen","wärest gelaufen","wäre gelaufen","wären gelaufen","wäret gelaufen","wären gelaufen"]'),
(100,13,'["werde laufen","werdest laufen","werde laufen","werden laufen","werdet laufen","werden laufen"]'),
(100,14,'["werde gelaufen sein","werdest gelaufen sein","werde gelaufen sein","werden gelaufen sein","werdet gelaufen sein","werden gelaufen sein"]'),
(100,15,'["würde laufen","würdest laufen","würde laufen","würden laufen","würdet laufen","würden laufen"]'),
(100,16,'["würde gelaufen sein","würdest gelaufen sein","würde gelaufen sein","würden gelaufen sein","würdet gelaufen sein","würden gelaufen sein"]');
