create table item(id int auto_increment primary key, name varchar(20));
