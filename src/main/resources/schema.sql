-- 一个租户的表和存储过程（PostgreSQL）。在租户的 schema 下执行（search_path 指向它）。
-- 按位置读取的表，列的顺序不能改。

create table ta_dptcod (
  c_dptcod varchar(40) primary key, c_dptnam varchar(100), c_dptdir varchar(400), c_phn varchar(40),
  c_mrk varchar(10), c_dpthlpmrk varchar(40), c_mailadmin varchar(400), c_faxadmin varchar(400),
  c_clientmanager varchar(400), c_faxnnum varchar(100));

create table ta_stfcod (
  c_stfnum varchar(40) primary key, c_stfnam varchar(100), c_act varchar(40), c_dptnum varchar(40),
  c_dut varchar(100), c_stfidy varchar(40), c_sex varchar(10), c_nat varchar(40), c_kng varchar(40),
  c_eml varchar(400), c_mbl varchar(40), c_phn varchar(40), c_add varchar(200), c_poscod varchar(20),
  c_brt date, c_entdat date, c_mrk varchar(10), c_stfhlpmrk varchar(40),
  c_wrkageyea int, c_wrkagemth int, c_wrkageadjyea int, c_wrkageadjmth int, c_bthage int,
  c_wrksrt varchar(40), c_ntvplc varchar(100), c_facnum varchar(40), c_bwnnum varchar(40),
  c_roonum varchar(40), c_tchttl varchar(40), c_mrgsta varchar(10), c_pic varchar(200),
  c_ex1 varchar(100), c_ex2 varchar(100), c_ex3 numeric, c_ex4 varchar(100), c_ex5 varchar(100),
  c_ex6 varchar(100), c_ex7 varchar(100), c_ex8 varchar(100), c_ex9 varchar(100), c_ex10 varchar(100),
  c_ex11 varchar(100), c_ex12 varchar(100), c_ex13 varchar(100), c_ex14 varchar(100), c_ex15 varchar(100),
  c_ex16 varchar(100), c_ex17 varchar(100), c_ex18 varchar(100), c_ex19 varchar(100), c_ex20 varchar(100),
  c_gdyflg varchar(10), c_dzyflg varchar(10), c_stfenam varchar(100),
  c_ex21 varchar(100), c_ex22 varchar(100), c_ex23 varchar(100), c_whatsapp varchar(40));

create sequence ts_usr_c_id_seq;
create table ts_usr (
  c_id varchar(40) primary key default nextval('ts_usr_c_id_seq')::text, c_nam varchar(100), c_stf_id varchar(40),
  c_act varchar(40), c_dptnum varchar(40),
  c_dut varchar(100), c_stfidy varchar(40), c_sex varchar(10), c_nat varchar(40), c_kng varchar(40),
  c_eml varchar(400), c_mbl varchar(40), c_phn varchar(40), c_add varchar(200), c_poscod varchar(20),
  c_brt date, c_entdat date, c_mrk varchar(10), c_stfhlpmrk varchar(40),
  c_wrkageyea int, c_wrkagemth int, c_wrkageadjyea int, c_wrkageadjmth int, c_bthage int,
  c_wrksrt varchar(40), c_ntvplc varchar(100), c_facnum varchar(40), c_bwnnum varchar(40),
  c_roonum varchar(40), c_tchttl varchar(40), c_mrgsta varchar(10), c_pic varchar(200),
  c_ex1 varchar(100), c_ex2 varchar(100), c_ex3 varchar(100), c_ex4 varchar(100), c_ex5 varchar(100),
  c_ex6 varchar(100), c_ex7 varchar(100), c_ex8 varchar(100), c_ex9 varchar(100), c_ex10 varchar(100),
  c_ex11 varchar(100), c_ex12 varchar(100), c_ex13 varchar(100), c_ex14 varchar(100), c_ex15 varchar(100),
  c_ex16 varchar(100), c_ex17 varchar(100), c_ex18 varchar(100), c_ex19 varchar(100), c_ex20 varchar(100),
  c_gdyflg varchar(10), c_dzyflg varchar(10), c_stfenam varchar(100), c_whatsapp varchar(40),
  c_pwdstadat timestamp default now(), c_usestalbl varchar(10), c_usrstadat timestamp, c_usrstpdat timestamp);

create table ts_grpusr (c_grp_id varchar(40), c_usr_id varchar(40), c_type char(1));

create table ta_regset (
  c_regnum varchar(40) primary key, c_regnam varchar(100), c_regmotnum varchar(40), c_reginnnum varchar(200),
  c_time_zone varchar(40), c_enname varchar(100));

create table tba_goocls (
  c_clsnum varchar(40), c_clsnam varchar(100), c_clsmotnum varchar(40), c_mrk varchar(10), c_clsinnnum varchar(200));

create table tba_usrreg (c_regnum varchar(40), c_lstusr varchar(4000));

create table tba_gescod (
  c_gesnum varchar(40) primary key, c_gesnam varchar(200), c_reg varchar(40), c_geslev varchar(40),
  c_gesprop varchar(10), c_lastdiscarddate varchar(40), c_laststfnums varchar(400));

create table tba_usrges (c_stfnum varchar(40), c_gesnum varchar(40), c_hismrk varchar(10));

create table tbc_stfawy (
  c_stfnum varchar(40), c_stfnam varchar(100), c_awydat varchar(40), c_awyrsn varchar(200), c_not varchar(400),
  c_ex1 varchar(100), c_ex2 varchar(100), c_ex3 varchar(100), c_ex4 varchar(100), c_ex5 varchar(100),
  c_ex6 varchar(100), c_ex7 varchar(100), c_ex8 varchar(100), c_ex9 varchar(100), c_ex10 varchar(100));

-- 邮件参数：c_type 'U' 用户、'D' 部门；c_mailadd 之后的顺序即 getUsrMailParamInfo 返回的顺序
create table ts_mailparam (
  c_user varchar(40), c_type char(1), c_mailadd varchar(200), c_mailusr varchar(100), c_mailpsw varchar(100),
  c_mailpopadd varchar(200), c_mailsmtpadd varchar(200), c_mailsendusr varchar(100), c_maildelflg varchar(10),
  c_maildeldat varchar(40), c_mailpopsslflg varchar(10), c_mailpopport varchar(10), c_mailsmtpsslflg varchar(10),
  c_mailsmtpport varchar(10));

create table ts_mailmag (c_code varchar(100), c_name varchar(100), c_mailadd varchar(200), c_user varchar(40));

create table ts_mail (
  c_id serial, c_user varchar(40), c_mailadd varchar(200), c_folder varchar(100), c_delflg int default 0,
  c_senddate timestamp default now());

create table ts_mailinside (c_id serial, c_user varchar(40), c_folder varchar(100));

create table ts_cdsdtl (c_cdslst_id varchar(40), c_cod varchar(40), c_nam varchar(100));

create table ts_camerainfo (
  c_serverip varchar(40), c_cameranam varchar(100), c_cameraviewnam varchar(100), c_cameraid varchar(40) primary key);

-- 系统选项
create table ts_option (c_optnam varchar(100) primary key, c_optval varchar(400));

-- 操作权限目录："wrksal" 部门文件夹、"diarep" 员工每日汇报
create table ts_oprprmfld (c_kind varchar(20), c_code varchar(100), c_parent varchar(100), c_name varchar(200));

-- 限定的客户邮箱集
create table tba_lmtgeseml (c_eml varchar(200));

-- 文档（我的文件夹）
create table tb_docinf (c_id serial, c_usr_id varchar(40), c_folder varchar(100), c_nam varchar(200));

create function entsp_tscamerainfo_getinfobycameraid(p_cameraid varchar) returns setof ts_camerainfo
  language sql as $$ select * from ts_camerainfo where c_cameraid = p_cameraid $$;

create function entsp_tscamerainfo_getcamerainfobyip(p_serverip varchar) returns setof ts_camerainfo
  language sql as $$ select * from ts_camerainfo where c_serverip = p_serverip order by c_cameraid $$;

create function entsp_tscamerainfo_addone(p_serverip varchar, p_cameranam varchar, p_cameraviewnam varchar,
  p_cameraid varchar) returns void
  language sql as $$ insert into ts_camerainfo values (p_serverip, p_cameranam, p_cameraviewnam, p_cameraid) $$;

create function entsp_tscamerainfo_updateone(p_serverip varchar, p_cameranam varchar, p_cameraviewnam varchar,
  p_cameraid varchar) returns void
  language sql as $$ update ts_camerainfo set c_serverip = p_serverip, c_cameranam = p_cameranam,
    c_cameraviewnam = p_cameraviewnam where c_cameraid = p_cameraid $$;

create function entsp_tscamerainfo_deleteone(p_cameraid varchar) returns void
  language sql as $$ delete from ts_camerainfo where c_cameraid = p_cameraid $$;

create function entsp_tsusr_findusridbystfid(p_stfid varchar) returns table (c_id varchar)
  language sql as $$ select c_id from ts_usr where c_stf_id = p_stfid $$;
