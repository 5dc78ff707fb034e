-- Search rows of the words of every data file (run last, also by stubs/WordServer.java): the simple forms (FRM, without markup and usage keys), then the folded word, form and root word rows.
insert into texts(rowid, type, text, position) select distinct f.rowid, 20, lower(replace(replace(replace(replace(
  substr(j.value, 1, instr(j.value || '<k>', '<k>') - 1), '<u>', ''), '</u>', ''), '<b>', ''), '</b>', '')), 100
  from forms f, json_each(f.forms) j where f.position in (0, 1, 2, 3, 6) and j.value is not null;
insert into texts(rowid, type, text, position) select rowid, type + 1, replace(replace(replace(replace(replace(replace(replace(
  lower(text), 'ä', 'ae'), 'ö', 'oe'), 'ü', 'ue'), 'ß', 'ss'), 'Ä', 'ae'), 'Ö', 'oe'), 'Ü', 'ue'), position
  from texts where type in (10, 20, 30);
