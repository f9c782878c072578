-- Stand-in for functions of the database server the SQL was written for, with that server's
-- meaning, in schema public (every tenant's search_path ends with it).
create or replace function isnull(anyelement, anyelement) returns anyelement
  language sql immutable as $$ select coalesce($1, $2) $$;

create or replace function getdate() returns timestamp
  language sql stable as $$ select localtimestamp $$;

-- locate(haystack, needle): 1-based position of needle in haystack, 0 when absent
create or replace function locate(text, text) returns int
  language sql immutable as $$ select position($2 in $1) $$;
