-- lic_db: source of the prebuilt SQLite asset "lic_db" read by util.DataBaseCon.
--
-- The build turns this file into the asset:
--     sqlite3 target/assets/lic_db < src/main/sql/lic_db.sql
-- The binary database is never edited by hand; change this file instead.
--
-- ILLUSTRATIVE RATES ONLY. The real LIC tariff (premium, rebate, surrender, bonus and
-- annuity tables) is not available here. Every number below comes from a simple formula
-- chosen so that each form and preview gets a positive premium and a row for every
-- lookup. The table names, column names, declared types and key coverage are what the
-- code needs and must be kept exactly (see shared/lic_db.md).
--
-- Rules followed (all '?' parameters are bound as strings by rawQuery):
--  * numeric keys are INTEGER, rates REAL, text TEXT, never NULL where parsed;
--  * RATES_* have PRIMARY KEY(plan,age,term,ppt) and rows are inserted sorted, so the
--    term/ppt spinners come out ascending and ppt 1 (single premium) sorts first;
--  * plan lists are comma-separated with no spaces;
--  * REBATE.strMode is '' (not NULL) except plan 818, which has 'O' and 'S' rows;
--  * no overlapping bands or duplicate keys;
--  * plain CREATE TABLE only (no STRICT / WITHOUT ROWID / generated columns).

PRAGMA journal_mode=DELETE;

DROP TABLE IF EXISTS android_metadata;
DROP TABLE IF EXISTS PLANS;
DROP TABLE IF EXISTS slridermas;
DROP TABLE IF EXISTS REBATE;
DROP TABLE IF EXISTS RATES_ENDW;
DROP TABLE IF EXISTS RATES_SINGLE;
DROP TABLE IF EXISTS RATES_MB;
DROP TABLE IF EXISTS RATES_TERM;
DROP TABLE IF EXISTS RATES_PEN;
DROP TABLE IF EXISTS NEWFINALBONUS;
DROP TABLE IF EXISTS SV;
DROP TABLE IF EXISTS GSVBonus;
DROP TABLE IF EXISTS PENRATE810;
DROP TABLE IF EXISTS FinalBonus;
DROP TABLE IF EXISTS Rate_903;
DROP TABLE IF EXISTS fplandetail;

BEGIN;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- ---------------------------------------------------------------------------------
-- PLANS: one row per plan (DataBaseCon.getPlanDefaults). modes: Y,H,Q,M,S letters.
-- maxsum 0 = no cap. st = "first-year/renewal" service tax %. 904 needs no row.
-- ---------------------------------------------------------------------------------
CREATE TABLE PLANS (
  plan INTEGER NOT NULL PRIMARY KEY,
  planname TEXT NOT NULL,
  type TEXT NOT NULL,
  y_rebate REAL NOT NULL,
  h_rebate REAL NOT NULL,
  minsum INTEGER NOT NULL,
  maxsum INTEGER NOT NULL,
  minterm INTEGER NOT NULL,
  maxterm INTEGER NOT NULL,
  minage INTEGER NOT NULL,
  maxage INTEGER NOT NULL,
  modes TEXT NOT NULL,
  st TEXT NOT NULL
);
INSERT INTO PLANS VALUES
 (189,'Jeevan Akshay-VI',               'ANNUITY',  2,1,  100000,      0, 0, 0, 30,85,'S',   '4.5/2.25'),
 (814,'New Endowment Plan',             'ENDOWMENT',2,1,  100000,      0,12,35,  8,55,'YHQM','4.5/2.25'),
 (815,'New Jeevan Anand',               'ENDOWMENT',2,1,  100000,      0,15,35, 18,50,'YHQM','4.5/2.25'),
 (816,'New Bima Bachat',                'SINGLE',   2,1,   50000,      0, 9,15, 15,50,'S',   '4.5/2.25'),
 (817,'Single Premium Endowment Plan',  'SINGLE',   2,1,   50000,      0,10,25,  0,65,'S',   '4.5/2.25'),
 (818,'New Jeevan Nidhi',               'PENSION',  2,1,  100000,      0, 5,35, 20,60,'YHQMS','4.5/2.25'),
 (820,'New Money Back-20Year',          'MONEYBACK',2,1,  100000,      0,20,20, 13,50,'YHQM','4.5/2.25'),
 (821,'New Money Back-25Year',          'MONEYBACK',2,1,  100000,      0,25,25, 13,45,'YHQM','4.5/2.25'),
 (822,'Anmol Jeevan-II',                'TERM',     2,1,  500000,      0, 5,25, 18,55,'YH',  '4.5/2.25'),
 (823,'Amulya Jeevan-II',               'TERM',     2,1, 2500000,      0, 5,35, 18,60,'YH',  '4.5/2.25'),
 (826,'Jeevan Shagun',                  'SINGLE',   2,1,  100000,      0,12,12, 12,45,'S',   '4.5/2.25'),
 (827,'Jeevan Rakshak',                 'ENDOWMENT',2,1,   75000,      0,10,20,  8,55,'YHQM','4.5/2.25'),
 (828,'Pension Bima Yojana',            'PENSION',  2,1,   65000, 660000,10,10, 60,90,'S',   '4.5/2.25'),
 (830,'Limited Premium Endowment',      'ENDOWMENT',2,1,  100000,      0,12,21, 18,62,'YHQM','4.5/2.25'),
 (831,'Jeevan Sangam',                  'SINGLE',   2,1,  100000,      0,12,12, 18,65,'S',   '4.5/2.25'),
 (832,'New Children Money Back',        'MONEYBACK',2,1,  100000,      0, 1,25,  0,12,'YHQM','4.5/2.25'),
 (833,'Jeevan Lakshya',                 'ENDOWMENT',2,1,  100000,      0,13,25, 18,50,'YHQM','4.5/2.25');

-- ---------------------------------------------------------------------------------
-- slridermas: riders 1 DAB, 2 TR, 3 CIR (DataBaseCon.getRiderDefaults). Only limits;
-- there are no rider premium tables (DAB premium is computed in code).
-- ---------------------------------------------------------------------------------
CREATE TABLE slridermas (
  riderid INTEGER NOT NULL PRIMARY KEY,
  ridername TEXT NOT NULL,
  applicableplans TEXT NOT NULL,
  minsum INTEGER NOT NULL,
  maxsum INTEGER NOT NULL,
  minage INTEGER NOT NULL,
  maxage INTEGER NOT NULL,
  riderceasingage INTEGER NOT NULL,
  minterm INTEGER NOT NULL,
  maxterm INTEGER NOT NULL,
  multiples INTEGER NOT NULL,
  applicablemodes TEXT NOT NULL
);
INSERT INTO slridermas VALUES
 (1,'DAB','814,815,816,818,820,821,822,823,826,827,830,832,833', 25000,5000000,18,65,70, 5,35,5000,'YHQMS'),
 (2,'TR', '814,815,816,818,820,821,826,827,830,833',            100000,2500000,18,50,75,10,35,5000,'YHQMS'),
 (3,'CIR','814,815,818,820,821,827,830,833',                     50000,1000000,18,60,70,10,35,5000,'YHQM');

-- ---------------------------------------------------------------------------------
-- REBATE: sum-assured rebate per 1000 SA (816: % of premium). Contiguous inclusive
-- bands from minsum to 1999999999. strMode '' except 818 ('O' regular, 'S' single).
-- ---------------------------------------------------------------------------------
CREATE TABLE REBATE (
  plan INTEGER NOT NULL,
  minsa INTEGER NOT NULL,
  maxsa INTEGER NOT NULL,
  rebate REAL NOT NULL,
  strMode TEXT NOT NULL DEFAULT ''
);
WITH RECURSIVE
 p(plan,minsum) AS (SELECT plan, minsum FROM PLANS
                    WHERE plan IN (814,815,816,817,820,821,826,827,830,831,832,833)),
 b(band,lo,hi,rebate) AS (VALUES (1,0,199999,1.0),(2,200000,499999,1.5),(3,500000,1999999999,2.0))
INSERT INTO REBATE(plan,minsa,maxsa,rebate,strMode)
SELECT p.plan, CASE WHEN b.band=1 THEN p.minsum ELSE b.lo END, b.hi, b.rebate, ''
  FROM p, b ORDER BY p.plan, b.band;
-- 818: the same three bands twice, 'O' (any regular mode) then 'S' (SINGLE)
WITH RECURSIVE
 m(strMode,o) AS (VALUES ('O',1),('S',2)),
 b(band,lo,hi,rebate) AS (VALUES (1,100000,199999,1.0),(2,200000,499999,1.5),(3,500000,1999999999,2.0))
INSERT INTO REBATE(plan,minsa,maxsa,rebate,strMode)
SELECT 818, b.lo, b.hi, b.rebate, m.strMode FROM m, b ORDER BY m.o, b.band;
-- 822 / 823 (term assurance, low rates): tiny rebates, bands start at minsum
INSERT INTO REBATE(plan,minsa,maxsa,rebate,strMode) VALUES
 (822,  500000,   999999,0.2,''),(822, 1000000, 2499999,0.3,''),(822, 2500000,1999999999,0.4,''),
 (823, 2500000,  4999999,0.2,''),(823, 5000000, 9999999,0.3,''),(823,10000000,1999999999,0.4,'');

-- ---------------------------------------------------------------------------------
-- RATES_*: tabular premium per 1000 SA, key (plan,age,term,ppt); ppt=1 = single premium.
--   regular  (ppt<>1): PREMIUM = round(1000/ppt*0.9 + 0.15*age + 2, 2)
--   single   (ppt=1) : PREMIUM = round(900 - 15*term + 1.5*age, 2)
--   term (822/823)   : PREMIUM = round(1 + 0.1*age, 2)
--   RATES_MB uses the regular formula for every row (832 has ppt=term, incl. (t=1,ppt=1)).
-- ---------------------------------------------------------------------------------
CREATE TABLE RATES_ENDW   (plan INTEGER NOT NULL, age INTEGER NOT NULL, term INTEGER NOT NULL, ppt INTEGER NOT NULL, PREMIUM REAL NOT NULL, PRIMARY KEY(plan,age,term,ppt));
CREATE TABLE RATES_SINGLE (plan INTEGER NOT NULL, age INTEGER NOT NULL, term INTEGER NOT NULL, ppt INTEGER NOT NULL, PREMIUM REAL NOT NULL, PRIMARY KEY(plan,age,term,ppt));
CREATE TABLE RATES_MB     (plan INTEGER NOT NULL, age INTEGER NOT NULL, term INTEGER NOT NULL, ppt INTEGER NOT NULL, PREMIUM REAL NOT NULL, PRIMARY KEY(plan,age,term,ppt));
CREATE TABLE RATES_TERM   (plan INTEGER NOT NULL, age INTEGER NOT NULL, term INTEGER NOT NULL, ppt INTEGER NOT NULL, PREMIUM REAL NOT NULL, PRIMARY KEY(plan,age,term,ppt));
CREATE TABLE RATES_PEN    (plan INTEGER NOT NULL, age INTEGER NOT NULL, term INTEGER NOT NULL, ppt INTEGER NOT NULL, PREMIUM REAL NOT NULL, PRIMARY KEY(plan,age,term,ppt));

-- RATES_ENDW: 814 (8-55, 12-35, age+term<=75, ppt=term), 815 (18-50, 15-35, <=75, ppt=term),
-- 827 (8-55, 10-20, <=70, ppt=term), 830 (18-62, (term,ppt) in (12,8),(16,12),(21,15), <=75),
-- 831 (18-65, term 12, ppt 1), 833 (18-50, 13-25, <=65, ppt=term-3)
WITH RECURSIVE
 n(x) AS (SELECT 0 UNION ALL SELECT x+1 FROM n WHERE x<100),
 tp830(term,ppt) AS (VALUES (12,8),(16,12),(21,15)),
 g(plan,age,term,ppt) AS (
   SELECT 814, a.x, t.x, t.x FROM n a, n t WHERE a.x BETWEEN 8 AND 55 AND t.x BETWEEN 12 AND 35 AND a.x+t.x<=75
   UNION ALL
   SELECT 815, a.x, t.x, t.x FROM n a, n t WHERE a.x BETWEEN 18 AND 50 AND t.x BETWEEN 15 AND 35 AND a.x+t.x<=75
   UNION ALL
   SELECT 827, a.x, t.x, t.x FROM n a, n t WHERE a.x BETWEEN 8 AND 55 AND t.x BETWEEN 10 AND 20 AND a.x+t.x<=70
   UNION ALL
   SELECT 830, a.x, p.term, p.ppt FROM n a, tp830 p WHERE a.x BETWEEN 18 AND 62 AND a.x+p.term<=75
   UNION ALL
   SELECT 831, a.x, 12, 1 FROM n a WHERE a.x BETWEEN 18 AND 65
   UNION ALL
   SELECT 833, a.x, t.x, t.x-3 FROM n a, n t WHERE a.x BETWEEN 18 AND 50 AND t.x BETWEEN 13 AND 25 AND a.x+t.x<=65)
INSERT INTO RATES_ENDW(plan,age,term,ppt,PREMIUM)
SELECT plan, age, term, ppt,
       CASE WHEN ppt=1 THEN ROUND(900 - 15*term + 1.5*age, 2)
            ELSE ROUND(1000.0/ppt*0.9 + 0.15*age + 2, 2) END
  FROM g ORDER BY plan, age, term, ppt;

-- RATES_SINGLE (all ppt=1): 816 (15-50, terms 9/12/15), 817 (0-65, 10-25, age+term<=75),
-- 826 (12-45, term 12)
WITH RECURSIVE
 n(x) AS (SELECT 0 UNION ALL SELECT x+1 FROM n WHERE x<100),
 g(plan,age,term) AS (
   SELECT 816, a.x, t.x FROM n a, n t WHERE a.x BETWEEN 15 AND 50 AND t.x IN (9,12,15)
   UNION ALL
   SELECT 817, a.x, t.x FROM n a, n t WHERE a.x BETWEEN 0 AND 65 AND t.x BETWEEN 10 AND 25 AND a.x+t.x<=75
   UNION ALL
   SELECT 826, a.x, 12 FROM n a WHERE a.x BETWEEN 12 AND 45)
INSERT INTO RATES_SINGLE(plan,age,term,ppt,PREMIUM)
SELECT plan, age, term, 1, ROUND(900 - 15*term + 1.5*age, 2)
  FROM g ORDER BY plan, age, term;

-- RATES_MB: 820 (13-50, term 20, ppt 15), 821 (13-45, term 25, ppt 20),
-- 832 (0-12, every term t = 1..25-age, ppt = t)
WITH RECURSIVE
 n(x) AS (SELECT 0 UNION ALL SELECT x+1 FROM n WHERE x<100),
 g(plan,age,term,ppt) AS (
   SELECT 820, a.x, 20, 15 FROM n a WHERE a.x BETWEEN 13 AND 50
   UNION ALL
   SELECT 821, a.x, 25, 20 FROM n a WHERE a.x BETWEEN 13 AND 45
   UNION ALL
   SELECT 832, a.x, t.x, t.x FROM n a, n t WHERE a.x BETWEEN 0 AND 12 AND t.x BETWEEN 1 AND 25-a.x)
INSERT INTO RATES_MB(plan,age,term,ppt,PREMIUM)
SELECT plan, age, term, ppt, ROUND(1000.0/ppt*0.9 + 0.15*age + 2, 2)
  FROM g ORDER BY plan, age, term, ppt;

-- RATES_TERM (ppt=term): 822 (18-55, 5-25, age+term<=65), 823 (18-60, 5-35, age+term<=70)
WITH RECURSIVE
 n(x) AS (SELECT 0 UNION ALL SELECT x+1 FROM n WHERE x<100),
 g(plan,age,term) AS (
   SELECT 822, a.x, t.x FROM n a, n t WHERE a.x BETWEEN 18 AND 55 AND t.x BETWEEN 5 AND 25 AND a.x+t.x<=65
   UNION ALL
   SELECT 823, a.x, t.x FROM n a, n t WHERE a.x BETWEEN 18 AND 60 AND t.x BETWEEN 5 AND 35 AND a.x+t.x<=70)
INSERT INTO RATES_TERM(plan,age,term,ppt,PREMIUM)
SELECT plan, age, term, term, ROUND(1 + 0.1*age, 2)
  FROM g ORDER BY plan, age, term;

-- RATES_PEN: 818 (20-60, 5-35, vesting age age+term in 35..65), two rows per (age,term):
-- ppt=1 (single) and ppt=term (regular); ppt 1 sorts first.
WITH RECURSIVE
 n(x) AS (SELECT 0 UNION ALL SELECT x+1 FROM n WHERE x<100),
 g(age,term) AS (
   SELECT a.x, t.x FROM n a, n t
    WHERE a.x BETWEEN 20 AND 60 AND t.x BETWEEN 5 AND 35 AND a.x+t.x BETWEEN 35 AND 65),
 k(single) AS (VALUES (1),(0))
INSERT INTO RATES_PEN(plan,age,term,ppt,PREMIUM)
SELECT 818, age, term, CASE WHEN single=1 THEN 1 ELSE term END,
       CASE WHEN single=1 THEN ROUND(900 - 15*term + 1.5*age, 2)
            ELSE ROUND(1000.0/term*0.9 + 0.15*age + 2, 2) END
  FROM g, k ORDER BY age, term, CASE WHEN single=1 THEN 1 ELSE term END;

-- ---------------------------------------------------------------------------------
-- NEWFINALBONUS: FAB per 1000 SA; FAB1..FAB4 = SA bands <=25000, 25001-50000,
-- 50001-199999, >=200000. Non-overlapping term bands 1..100 (first row wins).
-- ---------------------------------------------------------------------------------
CREATE TABLE NEWFINALBONUS (
  PLANS TEXT NOT NULL,
  FromTerm INTEGER NOT NULL,
  ToTerm INTEGER NOT NULL,
  FAB1 INTEGER NOT NULL,
  FAB2 INTEGER NOT NULL,
  FAB3 INTEGER NOT NULL,
  FAB4 INTEGER NOT NULL
);
INSERT INTO NEWFINALBONUS VALUES
 ('814,815,817,818,820,821,830,832,833', 1, 14,  5,10,15, 20),
 ('814,815,817,818,820,821,830,832,833',15, 19, 15,25,35, 45),
 ('814,815,817,818,820,821,830,832,833',20, 24, 25,40,55, 70),
 ('814,815,817,818,820,821,830,832,833',25, 29, 35,50,70, 90),
 ('814,815,817,818,820,821,830,832,833',30,100, 50,70,90,110);

-- ---------------------------------------------------------------------------------
-- SV and GSVBonus: surrender-value factor in % (no plan column, first row wins).
-- Full grid term 1..40 x ppt 1..50, RATE = round(min(90, 30 + 60*(ppt-1)/term), 2)
-- for SV and round(min(90, 20 + 70*(ppt-1)/term), 2) for GSVBonus.
-- ---------------------------------------------------------------------------------
CREATE TABLE SV       (term INTEGER NOT NULL, ppt INTEGER NOT NULL, RATE REAL NOT NULL, PRIMARY KEY(term,ppt));
CREATE TABLE GSVBonus (term INTEGER NOT NULL, ppt INTEGER NOT NULL, RATE REAL NOT NULL, PRIMARY KEY(term,ppt));
WITH RECURSIVE
 t(x) AS (SELECT 1 UNION ALL SELECT x+1 FROM t WHERE x<40),
 p(y) AS (SELECT 1 UNION ALL SELECT y+1 FROM p WHERE y<50)
INSERT INTO SV(term,ppt,RATE)
SELECT x, y, ROUND(MIN(90.0, 30 + 60.0*(y-1)/x), 2) FROM t, p ORDER BY x, y;
WITH RECURSIVE
 t(x) AS (SELECT 1 UNION ALL SELECT x+1 FROM t WHERE x<40),
 p(y) AS (SELECT 1 UNION ALL SELECT y+1 FROM p WHERE y<50)
INSERT INTO GSVBonus(term,ppt,RATE)
SELECT x, y, ROUND(MIN(90.0, 20 + 70.0*(y-1)/x), 2) FROM t, p ORDER BY x, y;

-- ---------------------------------------------------------------------------------
-- PENRATE810: annual annuity per 1000 purchase price, AGE 30..86 x OPTION 0..9.
-- YLY = 55 + 0.9*(AGE-30) - 1.5*OPTION; HLY/QLY/MLY = YLY * 0.99/0.98/0.97.
-- ---------------------------------------------------------------------------------
CREATE TABLE PENRATE810 (
  AGE INTEGER NOT NULL,
  OPTION INTEGER NOT NULL,
  YLY REAL NOT NULL,
  HLY REAL NOT NULL,
  QLY REAL NOT NULL,
  MLY REAL NOT NULL,
  PRIMARY KEY(AGE,OPTION)
);
WITH RECURSIVE
 a(x) AS (SELECT 30 UNION ALL SELECT x+1 FROM a WHERE x<86),
 o(y) AS (SELECT 0 UNION ALL SELECT y+1 FROM o WHERE y<9),
 r(age,opt,yly) AS (SELECT x, y, 55 + 0.9*(x-30) - 1.5*y FROM a, o)
INSERT INTO PENRATE810(AGE,OPTION,YLY,HLY,QLY,MLY)
SELECT age, opt, ROUND(yly,2), ROUND(yly*0.99,2), ROUND(yly*0.98,2), ROUND(yly*0.97,2)
  FROM r ORDER BY age, opt;

-- ---------------------------------------------------------------------------------
-- FinalBonus (818 preview): FAB per 1000 SA by policy-year band x SA band.
-- FAB = band base (1-9:10, 10-14:20, 15-19:35, 20-24:50, 25-100:70)
--       + SA add (0-50000: 0, 50001-199999: 5, 200000-1999999999: 10).
-- ---------------------------------------------------------------------------------
CREATE TABLE FinalBonus (
  FromTerm INTEGER NOT NULL,
  ToTerm INTEGER NOT NULL,
  FromSA INTEGER NOT NULL,
  ToSA INTEGER NOT NULL,
  FAB REAL NOT NULL
);
WITH RECURSIVE
 t(band,lo,hi,base) AS (VALUES (1,1,9,10),(2,10,14,20),(3,15,19,35),(4,20,24,50),(5,25,100,70)),
 s(band,lo,hi,add_) AS (VALUES (1,0,50000,0),(2,50001,199999,5),(3,200000,1999999999,10))
INSERT INTO FinalBonus(FromTerm,ToTerm,FromSA,ToSA,FAB)
SELECT t.lo, t.hi, s.lo, s.hi, t.base + s.add_ + 0.0
  FROM t, s ORDER BY t.band, s.band;

-- ---------------------------------------------------------------------------------
-- Rate_903 (904 Jeevan Arogya): rate per 1000 HCB. insurer PI/OI ages 18..75 use
-- Male = 1500 + 45*(age-18), Female = Male - 60; CI ages 0..17 use CHILD = 900 + 10*age.
-- ---------------------------------------------------------------------------------
CREATE TABLE Rate_903 (
  insurer TEXT NOT NULL,
  age INTEGER NOT NULL,
  Male REAL,
  Female REAL,
  CHILD REAL,
  PRIMARY KEY(insurer,age)
);
WITH RECURSIVE
 a(x) AS (SELECT 0 UNION ALL SELECT x+1 FROM a WHERE x<75),
 i(insurer,o) AS (VALUES ('CI',1),('OI',2),('PI',3))
INSERT INTO Rate_903(insurer,age,Male,Female,CHILD)
SELECT insurer, x,
       CASE WHEN insurer='CI' THEN NULL ELSE 1500.0 + 45*(x-18) END,
       CASE WHEN insurer='CI' THEN NULL ELSE 1440.0 + 45*(x-18) END,
       CASE WHEN insurer='CI' THEN 900.0 + 10*x ELSE NULL END
  FROM a, i
 WHERE (insurer='CI' AND x BETWEEN 0 AND 17) OR (insurer<>'CI' AND x BETWEEN 18 AND 75)
 ORDER BY o, x;

-- ---------------------------------------------------------------------------------
-- fplandetail: one feature line per plan for the PDF export.
-- ---------------------------------------------------------------------------------
CREATE TABLE fplandetail (
  plan INTEGER NOT NULL PRIMARY KEY,
  pdetails TEXT NOT NULL
);
INSERT INTO fplandetail VALUES
 (189,'Immediate annuity for life bought with a single purchase price; ten annuity options.'),
 (814,'With-profit endowment: sum assured plus bonuses on maturity, cover during the term.'),
 (815,'Endowment with whole-life cover: sum assured plus bonuses at maturity, cover continues to age 100.'),
 (816,'Single-premium money back: survival benefits every 3 years, premium refund on maturity.'),
 (817,'Single-premium with-profit endowment: sum assured plus bonuses on maturity.'),
 (818,'With-profit deferred pension: regular or single premium, annuity from the vesting date.'),
 (820,'Money back over 20 years: 20% of sum assured every 5 years, balance plus bonuses at maturity.'),
 (821,'Money back over 25 years: 15% of sum assured every 5 years, balance plus bonuses at maturity.'),
 (822,'Pure term assurance: sum assured paid on death during the term, nothing on survival.'),
 (823,'Pure term assurance for high sums assured: death benefit only.'),
 (826,'Single-premium money back with survival benefits in the last years of the term.'),
 (827,'Non-linked endowment with loyalty addition on maturity.'),
 (828,'Pension scheme for senior citizens: guaranteed pension bought with a lump sum.'),
 (830,'Endowment with limited premium paying term shorter than the policy term.'),
 (831,'Single-premium endowment with guaranteed additions and loyalty addition on maturity.'),
 (832,'Money back for children: survival benefits at ages 18, 20 and 22, balance at 25.'),
 (833,'Endowment with family income benefit if the life assured dies during the term.'),
 (904,'Health insurance: daily hospital cash benefit and major surgical benefit for the family.');

COMMIT;

VACUUM;
PRAGMA user_version=3;
