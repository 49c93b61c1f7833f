insert into item(name) values ('method');
