-- Schema and shipped rows of the TaldaTra.sqlite asset. build/make-db.py turns this file into
-- target/assets/TaldaTra.sqlite at build time; storage/DatabaseHelper copies that asset to the
-- app's databases directory on first start, and its onCreate stays empty.
--
-- Tables and columns are the ones the code names: the DAOs in app/db/tables, raw SQL in the
-- screens, golf/xml/SyncXmlHandler and storage/DatabaseHelper. Several readers use SELECT * or a
-- DAO's column array and read by position, so the column order below is the order they read.
-- Types follow how the code reads each column (getInt INTEGER, getDouble/getFloat REAL,
-- getString TEXT).

-- TaldaTraApp.openDatabase/upgradeDatabase compare this version with the helper's (63).
PRAGMA user_version = 63;

-- One profile row, written by RoundManager.saveProfile (insert when empty, then "rowid = 1").
-- AppSettingsTable reads by position in this order.
CREATE TABLE AppSettings (
  RegisterID INTEGER,
  FirstName TEXT,
  Email TEXT,
  TempUser INTEGER,
  CurrentHole INTEGER,
  LastCourseDownloaded TEXT,
  CurrentCourseId INTEGER,
  PlayOn INTEGER,
  CurrentGameId INTEGER,
  LastMeasureShotId INTEGER,
  GuestTrackingStarted INTEGER,
  AutoScrollEnabled INTEGER,
  AutoLockEnabled INTEGER,
  MeasurementUnit INTEGER,
  SupportEmail TEXT,
  SupportPhone TEXT,
  Phone TEXT,
  SecondCourseSelectionProcess INTEGER,
  GPSOnAutoLock INTEGER,
  DBVersion INTEGER,
  SecondCourseId INTEGER,
  AerialMapEnabled INTEGER,
  DeviceId INTEGER,
  Handicap REAL,
  LastPlayerId INTEGER,
  SelectedCountry TEXT,
  AutoSyncAtStartup INTEGER,
  ClubMember INTEGER,
  ClubMemberScreenDisplayed INTEGER,
  CurrentStatus INTEGER,
  FreshInstall INTEGER,
  ShowPinDialog INTEGER,
  ShowSummaryDialog INTEGER,
  ShowPinchZoomDialog INTEGER,
  ShowHoleNoteDialog INTEGER,
  ShowScoreScreenDialog INTEGER,
  ShowPlayInfoDialog INTEGER,
  PlayClock INTEGER,
  IsAerailImage INTEGER,
  PlayScreenControl INTEGER,
  ClubMemberStartTime TEXT,
  IsBateryTipEnabled INTEGER,
  isClubTrackingSoundEnabled INTEGER,
  clubTrackingSound TEXT,
  DigestMemberType INTEGER,
  isPickYourTipEnabled INTEGER,
  PlayedRounds INTEGER,
  RateAppDone INTEGER,
  GlxPurchaseToken INTEGER,
  GdPurchaseToken INTEGER,
  GdOneMonthPurchaseToken INTEGER,
  PushNotificationEnabled INTEGER,
  MembershipStatusPushEnabled INTEGER,
  GlxNewsPushEnabled INTEGER,
  GdUpdatePushEnabled INTEGER,
  GolfsmithDealsPushEnabled INTEGER,
  GolfNowPushEnabled INTEGER,
  ShowNavigationDialog INTEGER,
  LiveTotalScoreEnabled INTEGER,
  MainMenuFullAdShown INTEGER,
  GlxOneMonthPurchaseToken INTEGER,
  shouldShowPracticeRoundDemo INTEGER,
  isLoggedOut INTEGER,
  lastGameId INTEGER,
  GlxPlusPuttsPurchaseToken INTEGER,
  GlxPlusPuttsOneMonthPurchaseToken INTEGER,
  PuttsPurchaseToken INTEGER,
  PuttsOneMonthPurchaseToken INTEGER,
  GlxPlusPuttsSixMonthPurchaseToken INTEGER,
  GlxPlusPuttsTwoDayPurchaseToken INTEGER,
  GlxPlusPuttsDiscountedPurchaseToken INTEGER,
  GlxPlusPuttsDiscountedFor30TrialPurchaseToken INTEGER
);

-- AppSessionsTable. getUnsyncedAds joins it after AppAdsCount.
CREATE TABLE AppSessions (
  SessionId INTEGER,
  Active INTEGER,
  CurrentScreen INTEGER,
  SyncDone INTEGER
);

-- AppAdsCountTable; "SELECT * FROM AppAdsCount a, AppSessions b" reads these eight first.
CREATE TABLE AppAdsCount (
  AppAdSessionId INTEGER,
  SessionId INTEGER,
  GameID INTEGER,
  AdsRequested INTEGER,
  AdsFilled INTEGER,
  AdsClicked INTEGER,
  SessionDuration INTEGER,
  CourseID INTEGER
);

-- EventTracker inserts without EventId and reads it back.
CREATE TABLE EventTracker (
  EventId INTEGER PRIMARY KEY AUTOINCREMENT,
  EventData TEXT,
  TimeStamp REAL,
  SyncDone INTEGER,
  latitude REAL,
  longitude REAL
);

-- PlayerDao. New players take their id from sqlite_sequence (AbstractDao.nextId with
-- name = 'Players'), hence AUTOINCREMENT; the shipped player 1 below puts that row in place.
-- "SELECT * FROM players b, scoresettings a" reads these nine first.
CREATE TABLE Players (
  PlayerID INTEGER PRIMARY KEY AUTOINCREMENT,
  Name TEXT,
  Email TEXT,
  Handicap REAL,
  DefaultPlayer INTEGER,
  SyncDone INTEGER,
  Deleted INTEGER,
  Teebox TEXT,
  EmailScore INTEGER
);

-- GameDao. GameID is written only when nonzero (ids may be negative for local games).
CREATE TABLE Game (
  GameID INTEGER PRIMARY KEY,
  CourseID INTEGER,
  StartTime TEXT,
  EndTime TEXT,
  SyncDone INTEGER,
  SecondCourseID INTEGER,
  Deleted INTEGER,
  Scored INTEGER,
  TeeBoxName TEXT,
  Rating REAL,
  Slope REAL,
  Duration TEXT,
  Weight REAL,
  Riding INTEGER,
  Pushing INTEGER,
  Age INTEGER,
  IsChamp INTEGER,
  StartingHole INTEGER,
  ChTrialCountDuration TEXT,
  IsChTrialCountConsumed INTEGER,
  TotalScore INTEGER,
  GameTime TEXT,
  isPracticeRound INTEGER,
  isManualRound INTEGER,
  isTournamentGame INTEGER
);

-- ScoreStatsDao: one row per game, hole and player.
CREATE TABLE ScoreStatistics (
  GameID INTEGER,
  HoleNum INTEGER,
  Score INTEGER,
  Putts INTEGER,
  Penalties INTEGER,
  ChipsSand INTEGER,
  GreensInRegulation INTEGER,
  FairwayHit INTEGER,
  Par INTEGER,
  ChipsGreen INTEGER,
  Deleted INTEGER,
  PlayerID INTEGER,
  Scored INTEGER,
  Pitches INTEGER,
  FairwayBunkers INTEGER,
  DrivingDistance INTEGER,
  FirstPuttLength INTEGER,
  ScoreEntryCompleted INTEGER
);

-- ScoreSettingsDao: the stats tracked per game and player ("Penalities" as the code spells it).
CREATE TABLE ScoreSettings (
  Score INTEGER,
  Putts INTEGER,
  FairwayHit INTEGER,
  GreenChip INTEGER,
  Penalities INTEGER,
  SandChips INTEGER,
  PuttingOutcomes INTEGER,
  PuttingDefaultOrCustom INTEGER,
  SyncDone INTEGER,
  ScoreStat INTEGER,
  GameID INTEGER,
  PlayerID INTEGER,
  TeeBoxName TEXT,
  Slope REAL,
  Rating REAL,
  IsEmail INTEGER,
  PlayerPosition INTEGER,
  ClubTracking INTEGER,
  Pitches INTEGER,
  FairwayBunkers INTEGER,
  GreenInRegulation INTEGER,
  DrivingDistance INTEGER,
  MissedPutt INTEGER
);

-- ScoreSettingsTable: the player's default tracking options.
CREATE TABLE DefaultScoreSettings (
  Score INTEGER,
  Putts INTEGER,
  FairwayHit INTEGER,
  GreenChip INTEGER,
  Penalities INTEGER,
  SandChips INTEGER,
  PuttingOutcomes INTEGER,
  PuttingDefaultOrCustom INTEGER,
  SyncDone INTEGER,
  PlayerID INTEGER,
  ScoreStat INTEGER,
  ClubTracking INTEGER,
  Pitches INTEGER,
  FairwayBunkers INTEGER,
  GreenInRegulation INTEGER,
  DrivingDistance INTEGER,
  MissedPutt INTEGER
);

-- Written by AddPlayerActivity and ViewPlayerActivity when a player leaves a game.
CREATE TABLE DeletedScoreSettings (
  GameID INTEGER,
  PlayerID INTEGER
);

-- HoleDao; HoleNum counts from 0 here while ScoreStatistics counts from 1.
CREATE TABLE Holes (
  CourseID INTEGER,
  HoleNum INTEGER,
  Par INTEGER,
  LocallyUpdate INTEGER,
  handicap INTEGER
);

-- HoleShotDao; ShotID is always written (max + 1). SELECT * readers in the play screens read by
-- position in this order.
CREATE TABLE HoleShots (
  ShotID INTEGER,
  GameID INTEGER,
  HoleNum INTEGER,
  ClubID INTEGER,
  Distance REAL,
  StartLat REAL,
  StartLon REAL,
  EndLat REAL,
  EndLon REAL,
  SyncDone INTEGER,
  Deleted INTEGER,
  ShotNum INTEGER,
  ShortType INTEGER,
  ShotStatus INTEGER,
  Stat INTEGER,
  IsInAVerage INTEGER,
  IsEndShot INTEGER,
  IsMeasuring INTEGER,
  IsPenalty INTEGER,
  PlayerID INTEGER
);

-- PuttScoreStatisticsDao.
CREATE TABLE PuttScoreStatistics (
  GameID INTEGER,
  HoleNum INTEGER,
  PuttOrder INTEGER,
  MissedOrMade INTEGER,
  MissedShotsAreaID INTEGER,
  PuttDistanceID INTEGER,
  Deleted INTEGER,
  PlayerID INTEGER
);

-- PuttDistanceDao. Id 0 takes the next id from sqlite_sequence (name = 'PuttDistance'), id -1
-- leaves it to SQLite, hence AUTOINCREMENT.
CREATE TABLE PuttDistance (
  PuttDistanceID INTEGER PRIMARY KEY AUTOINCREMENT,
  Name TEXT,
  StartDistance INTEGER,
  EndDistance INTEGER,
  SyncDone INTEGER
);

-- PlayClockDao; ClockID is always written (max + 1).
CREATE TABLE PlayClock (
  ClockID INTEGER,
  GameID INTEGER,
  Weight INTEGER,
  PlayingType INTEGER,
  CarryingType INTEGER,
  StartTime TEXT,
  Duration TEXT,
  isStopped INTEGER,
  Age INTEGER,
  SyncDone INTEGER,
  ManualSetting INTEGER
);

-- ClubTable: the user's bag. ClubId is always written (max + 1 for new clubs). CategoryId 1 are
-- clubs and 2 putters.
CREATE TABLE Clubs (
  ClubId INTEGER,
  GroupName TEXT,
  CustomClub INTEGER,
  SyncDone INTEGER,
  Deleted INTEGER,
  Enabled INTEGER,
  Abbrev TEXT,
  StartDist INTEGER,
  EndDist INTEGER,
  Loft REAL,
  Manufacturer TEXT,
  ClubNumber INTEGER,
  ImageName TEXT,
  CategoryId INTEGER,
  ImageSyncDone INTEGER,
  SortOrder INTEGER,
  TargetDistance INTEGER
);

-- The default bag per gender ('Male' or 'Female', as TaldaTraPrefs.getUserGender stores it) that
-- the bag screens copy into Clubs; same columns as Clubs, then Gender. DatabaseHelper.migrateData
-- never copies this table, so the shipped rows stay.
CREATE TABLE DefaultClubs (
  ClubId INTEGER,
  GroupName TEXT,
  CustomClub INTEGER,
  SyncDone INTEGER,
  Deleted INTEGER,
  Enabled INTEGER,
  Abbrev TEXT,
  StartDist INTEGER,
  EndDist INTEGER,
  Loft REAL,
  Manufacturer TEXT,
  ClubNumber INTEGER,
  ImageName TEXT,
  CategoryId INTEGER,
  ImageSyncDone INTEGER,
  SortOrder INTEGER,
  TargetDistance INTEGER,
  Gender TEXT
);

-- Balls and other bag items (SyncXmlHandler, SyncManager reads SELECT * by position).
CREATE TABLE BallsAndOthers (
  AccessoriesId INTEGER,
  CategoryId INTEGER,
  Name TEXT,
  ImageName TEXT,
  ManufactureType TEXT,
  Type TEXT,
  Degree REAL,
  IsInBag INTEGER,
  SyncDone INTEGER,
  ImageSyncDone INTEGER,
  Deleted INTEGER
);

-- ProfileExtTable.
CREATE TABLE CHProfileExt (
  DefaultHandicap TEXT,
  USGAHandicap TEXT,
  LowestScore INTEGER,
  FavCourse TEXT,
  DateOfBirth TEXT,
  BirthPlace TEXT,
  FavGolfer TEXT,
  FavSport TEXT,
  FavFood TEXT,
  GolfClub TEXT,
  RegisterId INTEGER,
  SubscriptionId INTEGER,
  CCNum TEXT,
  CCType TEXT,
  LeftHand INTEGER,
  Gender INTEGER,
  Address TEXT,
  Suite TEXT,
  City TEXT,
  State TEXT,
  Zip TEXT,
  Phone TEXT,
  RefId INTEGER,
  AddressType INTEGER,
  FirstName TEXT,
  LastName TEXT,
  UserName TEXT,
  ImageName TEXT,
  ScreenName TEXT,
  TimeZoneID INTEGER,
  DayLightSaving INTEGER,
  PrivacyType INTEGER,
  ShowScore INTEGER,
  IncludeInTournament INTEGER,
  Email TEXT,
  Country TEXT
);

-- Round photos: "INSERT INTO CHPhotos VALUES (?,?,?,?,?,?)" binds id, file name, game id,
-- course id, ImageSyncDone and one more flag, in this order.
CREATE TABLE CHPhotos (
  PhotoId INTEGER,
  FileName TEXT,
  GameID INTEGER,
  CourseID INTEGER,
  ImageSyncDone INTEGER,
  PhotoType INTEGER
);

-- CourseTable.
CREATE TABLE Course (
  CourseID INTEGER,
  Name TEXT,
  Country TEXT,
  State TEXT,
  City TEXT,
  Address TEXT,
  ModifiedTS TEXT,
  BadImageryGreen INTEGER,
  BadImageryFairway INTEGER,
  fid INTEGER
);

-- TeeBoxTable. TeeBoxId -1 leaves the id to SQLite.
CREATE TABLE CourseTeeBox (
  TeeBoxId INTEGER PRIMARY KEY,
  CourseId INTEGER,
  TeeBoxName TEXT,
  Length REAL,
  Rating REAL,
  Slope REAL,
  WRating REAL,
  Wslope REAL,
  LocallyAdded INTEGER
);

-- HoleNoteDao never writes NoteId.
CREATE TABLE HoleNotes (
  NoteId INTEGER PRIMARY KEY AUTOINCREMENT,
  GameId INTEGER,
  HoleNum INTEGER,
  Latitude REAL,
  Longitude REAL,
  Notes TEXT,
  CourseId INTEGER,
  SyncDone INTEGER
);

-- Pin positions: inserted as (gameid, holenum, latitude, longitude); SELECT * readers take
-- latitude from column 3 and longitude from column 4.
CREATE TABLE HolePins (
  PinId INTEGER PRIMARY KEY AUTOINCREMENT,
  GameId INTEGER,
  HoleNum INTEGER,
  Latitude REAL,
  Longitude REAL
);

-- LastCourseDao.
CREATE TABLE LastCourse (
  CourseData TEXT,
  CourseId INTEGER
);

-- HazardAbbreviationDao.
CREATE TABLE HazardAbbreviations (
  HazardAbbr TEXT,
  HazardShortName TEXT,
  HazardLongName TEXT,
  IconFileName TEXT
);

-- FavoriteCourseDb.
CREATE TABLE FavoriteCourse (
  CourseID INTEGER,
  CourseName TEXT,
  City TEXT,
  CourseData TEXT,
  ShapeIndexes TEXT,
  Ver TEXT,
  hasPB INTEGER,
  gnFID INTEGER,
  hasEV INTEGER,
  CourseLat TEXT,
  CourseLong TEXT,
  CourseAddr TEXT
);

-- Content logs that SyncManager uploads (SELECT * by position: uid, date, content id, four
-- location ids, device type, registration type).
CREATE TABLE GD_ContentFavouriteLog (
  UID INTEGER,
  Date TEXT,
  ContentID INTEGER,
  LocationID1 INTEGER,
  LocationID2 INTEGER,
  LocationID3 INTEGER,
  LocationID4 INTEGER,
  DeviceType INTEGER,
  RegistrationType INTEGER
);

CREATE TABLE GD_ContentViewLog (
  UID INTEGER,
  Date TEXT,
  ContentID INTEGER,
  LocationID1 INTEGER,
  LocationID2 INTEGER,
  LocationID3 INTEGER,
  LocationID4 INTEGER,
  DeviceType INTEGER,
  RegistrationType INTEGER
);

-- CountryTable and StateDao: the course search and billing address pickers list these by code.
CREATE TABLE Country (
  CountryCode TEXT,
  CountryName TEXT
);

CREATE TABLE State (
  CountryCode TEXT,
  StateCode TEXT,
  StateName TEXT
);

-- Shipped rows.

-- Player 1 is the device's user: the code updates "playerid = 1" in place, the stats join
-- Players on PlayerID = 1, and SyncXmlHandler tells the user apart by DefaultPlayer = 1.
INSERT INTO Players (PlayerID, Name, Email, Handicap, DefaultPlayer, SyncDone, Deleted, Teebox, EmailScore)
VALUES (1, '', '', 0, 1, 0, 0, '', 0);

-- The scorecard settings screen saves with an UPDATE "PlayerId=1" only; the values are the
-- defaults SyncXmlHandler.createScoreSetting gives player 1.
INSERT INTO DefaultScoreSettings (Score, Putts, FairwayHit, GreenChip, Penalities, SandChips,
  PuttingOutcomes, PuttingDefaultOrCustom, SyncDone, PlayerID, ScoreStat, ClubTracking, Pitches,
  FairwayBunkers, GreenInRegulation, DrivingDistance, MissedPutt)
VALUES (1, 1, 1, 1, 1, 1, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0);

-- Putt distance bands as GreenFragment.clubForYards assigns them (ids 2 to 7); names as
-- SyncXmlHandler.distanceName gives them (ids 1 to 4 only). The last band is open-ended.
INSERT INTO PuttDistance (PuttDistanceID, Name, StartDistance, EndDistance, SyncDone) VALUES
  (2, 'Short', 3, 6, 0),
  (3, 'Medium', 11, 20, 0),
  (4, 'Long', 31, 999, 0),
  (5, '', 0, 2, 0),
  (6, '', 7, 10, 0),
  (7, '', 21, 30, 0);

-- Default bags: GroupName is the club type the bag screens switch on (Driver, Wood, Hybrid, Iron,
-- Wedge, Putter), ClubNumber 0 shows the type alone, distances in yards (StartDist to EndDist
-- around TargetDistance).
INSERT INTO DefaultClubs (ClubId, GroupName, CustomClub, SyncDone, Deleted, Enabled, Abbrev,
  StartDist, EndDist, Loft, Manufacturer, ClubNumber, ImageName, CategoryId, ImageSyncDone,
  SortOrder, TargetDistance, Gender) VALUES
  (1, 'Driver', 0, 0, 0, 1, 'DR', 225, 235, 10.5, '', 0, 'driver.jpg', 1, 1, 1, 230, 'Male'),
  (2, 'Wood', 0, 0, 0, 1, '3W', 205, 215, 15, '', 3, 'wood.jpg', 1, 1, 2, 210, 'Male'),
  (3, 'Wood', 0, 0, 0, 1, '5W', 190, 200, 18, '', 5, 'wood.jpg', 1, 1, 3, 195, 'Male'),
  (4, 'Hybrid', 0, 0, 0, 1, '4H', 175, 185, 22, '', 4, 'hybrid.jpg', 1, 1, 4, 180, 'Male'),
  (5, 'Iron', 0, 0, 0, 1, '5I', 165, 175, 27, '', 5, 'iron.jpg', 1, 1, 5, 170, 'Male'),
  (6, 'Iron', 0, 0, 0, 1, '6I', 155, 165, 30, '', 6, 'iron.jpg', 1, 1, 6, 160, 'Male'),
  (7, 'Iron', 0, 0, 0, 1, '7I', 145, 155, 34, '', 7, 'iron.jpg', 1, 1, 7, 150, 'Male'),
  (8, 'Iron', 0, 0, 0, 1, '8I', 135, 145, 38, '', 8, 'iron.jpg', 1, 1, 8, 140, 'Male'),
  (9, 'Iron', 0, 0, 0, 1, '9I', 125, 135, 42, '', 9, 'iron.jpg', 1, 1, 9, 130, 'Male'),
  (10, 'Wedge', 0, 0, 0, 1, 'PW', 115, 125, 46, '', 0, 'wedge.jpg', 1, 1, 10, 120, 'Male'),
  (11, 'Wedge', 0, 0, 0, 1, 'GW', 100, 110, 50, '', 0, 'wedge.jpg', 1, 1, 11, 105, 'Male'),
  (12, 'Wedge', 0, 0, 0, 1, 'SW', 85, 95, 56, '', 0, 'wedge.jpg', 1, 1, 12, 90, 'Male'),
  (13, 'Wedge', 0, 0, 0, 1, 'LW', 70, 80, 60, '', 0, 'wedge.jpg', 1, 1, 13, 75, 'Male'),
  (14, 'Putter', 0, 0, 0, 1, 'PT', 0, 0, 3, '', 0, 'putter.jpg', 2, 1, 14, 0, 'Male'),
  (1, 'Driver', 0, 0, 0, 1, 'DR', 175, 185, 12, '', 0, 'driver.jpg', 1, 1, 1, 180, 'Female'),
  (2, 'Wood', 0, 0, 0, 1, '3W', 155, 165, 16, '', 3, 'wood.jpg', 1, 1, 2, 160, 'Female'),
  (3, 'Wood', 0, 0, 0, 1, '5W', 140, 150, 19, '', 5, 'wood.jpg', 1, 1, 3, 145, 'Female'),
  (4, 'Hybrid', 0, 0, 0, 1, '4H', 130, 140, 22, '', 4, 'hybrid.jpg', 1, 1, 4, 135, 'Female'),
  (5, 'Iron', 0, 0, 0, 1, '5I', 120, 130, 27, '', 5, 'iron.jpg', 1, 1, 5, 125, 'Female'),
  (6, 'Iron', 0, 0, 0, 1, '6I', 110, 120, 30, '', 6, 'iron.jpg', 1, 1, 6, 115, 'Female'),
  (7, 'Iron', 0, 0, 0, 1, '7I', 100, 110, 34, '', 7, 'iron.jpg', 1, 1, 7, 105, 'Female'),
  (8, 'Iron', 0, 0, 0, 1, '8I', 90, 100, 38, '', 8, 'iron.jpg', 1, 1, 8, 95, 'Female'),
  (9, 'Iron', 0, 0, 0, 1, '9I', 80, 90, 42, '', 9, 'iron.jpg', 1, 1, 9, 85, 'Female'),
  (10, 'Wedge', 0, 0, 0, 1, 'PW', 70, 80, 46, '', 0, 'wedge.jpg', 1, 1, 10, 75, 'Female'),
  (11, 'Wedge', 0, 0, 0, 1, 'GW', 60, 70, 50, '', 0, 'wedge.jpg', 1, 1, 11, 65, 'Female'),
  (12, 'Wedge', 0, 0, 0, 1, 'SW', 50, 60, 56, '', 0, 'wedge.jpg', 1, 1, 12, 55, 'Female'),
  (13, 'Wedge', 0, 0, 0, 1, 'LW', 40, 50, 60, '', 0, 'wedge.jpg', 1, 1, 13, 45, 'Female'),
  (14, 'Putter', 0, 0, 0, 1, 'PT', 0, 0, 3, '', 0, 'putter.jpg', 2, 1, 14, 0, 'Female');

-- Countries (ISO 3166-1 alpha-2 codes, which CoursePlaceFilterSheet turns into Locale names) and
-- the US states and Canadian provinces that the state pickers list (BillingAddressActivity lists
-- states for US and CA only).
INSERT INTO Country (CountryCode, CountryName) VALUES
  ('AF', 'Afghanistan'),
  ('AL', 'Albania'),
  ('DZ', 'Algeria'),
  ('AS', 'American Samoa'),
  ('AD', 'Andorra'),
  ('AO', 'Angola'),
  ('AI', 'Anguilla'),
  ('AQ', 'Antarctica'),
  ('AG', 'Antigua and Barbuda'),
  ('AR', 'Argentina'),
  ('AM', 'Armenia'),
  ('AW', 'Aruba'),
  ('AU', 'Australia'),
  ('AT', 'Austria'),
  ('AZ', 'Azerbaijan'),
  ('BS', 'Bahamas'),
  ('BH', 'Bahrain'),
  ('BD', 'Bangladesh'),
  ('BB', 'Barbados'),
  ('BY', 'Belarus'),
  ('BE', 'Belgium'),
  ('BZ', 'Belize'),
  ('BJ', 'Benin'),
  ('BM', 'Bermuda'),
  ('BT', 'Bhutan'),
  ('BO', 'Bolivia'),
  ('BQ', 'Bonaire, Sint Eustatius and Saba'),
  ('BA', 'Bosnia and Herzegovina'),
  ('BW', 'Botswana'),
  ('BV', 'Bouvet Island'),
  ('BR', 'Brazil'),
  ('IO', 'British Indian Ocean Territory'),
  ('BN', 'Brunei Darussalam'),
  ('BG', 'Bulgaria'),
  ('BF', 'Burkina Faso'),
  ('BI', 'Burundi'),
  ('CV', 'Cabo Verde'),
  ('KH', 'Cambodia'),
  ('CM', 'Cameroon'),
  ('CA', 'Canada'),
  ('KY', 'Cayman Islands'),
  ('CF', 'Central African Republic'),
  ('TD', 'Chad'),
  ('CL', 'Chile'),
  ('CN', 'China'),
  ('CX', 'Christmas Island'),
  ('CC', 'Cocos (Keeling) Islands'),
  ('CO', 'Colombia'),
  ('KM', 'Comoros'),
  ('CG', 'Congo'),
  ('CD', 'Congo, The Democratic Republic of the'),
  ('CK', 'Cook Islands'),
  ('CR', 'Costa Rica'),
  ('HR', 'Croatia'),
  ('CU', 'Cuba'),
  ('CW', 'Curaçao'),
  ('CY', 'Cyprus'),
  ('CZ', 'Czechia'),
  ('CI', 'Côte d''Ivoire'),
  ('DK', 'Denmark'),
  ('DJ', 'Djibouti'),
  ('DM', 'Dominica'),
  ('DO', 'Dominican Republic'),
  ('EC', 'Ecuador'),
  ('EG', 'Egypt'),
  ('SV', 'El Salvador'),
  ('GQ', 'Equatorial Guinea'),
  ('ER', 'Eritrea'),
  ('EE', 'Estonia'),
  ('SZ', 'Eswatini'),
  ('ET', 'Ethiopia'),
  ('FK', 'Falkland Islands (Malvinas)'),
  ('FO', 'Faroe Islands'),
  ('FJ', 'Fiji'),
  ('FI', 'Finland'),
  ('FR', 'France'),
  ('GF', 'French Guiana'),
  ('PF', 'French Polynesia'),
  ('TF', 'French Southern Territories'),
  ('GA', 'Gabon'),
  ('GM', 'Gambia'),
  ('GE', 'Georgia'),
  ('DE', 'Germany'),
  ('GH', 'Ghana'),
  ('GI', 'Gibraltar'),
  ('GR', 'Greece'),
  ('GL', 'Greenland'),
  ('GD', 'Grenada'),
  ('GP', 'Guadeloupe'),
  ('GU', 'Guam'),
  ('GT', 'Guatemala'),
  ('GG', 'Guernsey'),
  ('GN', 'Guinea'),
  ('GW', 'Guinea-Bissau'),
  ('GY', 'Guyana'),
  ('HT', 'Haiti'),
  ('HM', 'Heard Island and McDonald Islands'),
  ('VA', 'Holy See (Vatican City State)'),
  ('HN', 'Honduras'),
  ('HK', 'Hong Kong'),
  ('HU', 'Hungary'),
  ('IS', 'Iceland'),
  ('IN', 'India'),
  ('ID', 'Indonesia'),
  ('IR', 'Iran'),
  ('IQ', 'Iraq'),
  ('IE', 'Ireland'),
  ('IM', 'Isle of Man'),
  ('IL', 'Israel'),
  ('IT', 'Italy'),
  ('JM', 'Jamaica'),
  ('JP', 'Japan'),
  ('JE', 'Jersey'),
  ('JO', 'Jordan'),
  ('KZ', 'Kazakhstan'),
  ('KE', 'Kenya'),
  ('KI', 'Kiribati'),
  ('KW', 'Kuwait'),
  ('KG', 'Kyrgyzstan'),
  ('LA', 'Laos'),
  ('LV', 'Latvia'),
  ('LB', 'Lebanon'),
  ('LS', 'Lesotho'),
  ('LR', 'Liberia'),
  ('LY', 'Libya'),
  ('LI', 'Liechtenstein'),
  ('LT', 'Lithuania'),
  ('LU', 'Luxembourg'),
  ('MO', 'Macao'),
  ('MG', 'Madagascar'),
  ('MW', 'Malawi'),
  ('MY', 'Malaysia'),
  ('MV', 'Maldives'),
  ('ML', 'Mali'),
  ('MT', 'Malta'),
  ('MH', 'Marshall Islands'),
  ('MQ', 'Martinique'),
  ('MR', 'Mauritania'),
  ('MU', 'Mauritius'),
  ('YT', 'Mayotte'),
  ('MX', 'Mexico'),
  ('FM', 'Micronesia, Federated States of'),
  ('MD', 'Moldova'),
  ('MC', 'Monaco'),
  ('MN', 'Mongolia'),
  ('ME', 'Montenegro'),
  ('MS', 'Montserrat'),
  ('MA', 'Morocco'),
  ('MZ', 'Mozambique'),
  ('MM', 'Myanmar'),
  ('NA', 'Namibia'),
  ('NR', 'Nauru'),
  ('NP', 'Nepal'),
  ('NL', 'Netherlands'),
  ('NC', 'New Caledonia'),
  ('NZ', 'New Zealand'),
  ('NI', 'Nicaragua'),
  ('NE', 'Niger'),
  ('NG', 'Nigeria'),
  ('NU', 'Niue'),
  ('NF', 'Norfolk Island'),
  ('KP', 'North Korea'),
  ('MK', 'North Macedonia'),
  ('MP', 'Northern Mariana Islands'),
  ('NO', 'Norway'),
  ('OM', 'Oman'),
  ('PK', 'Pakistan'),
  ('PW', 'Palau'),
  ('PS', 'Palestine, State of'),
  ('PA', 'Panama'),
  ('PG', 'Papua New Guinea'),
  ('PY', 'Paraguay'),
  ('PE', 'Peru'),
  ('PH', 'Philippines'),
  ('PN', 'Pitcairn'),
  ('PL', 'Poland'),
  ('PT', 'Portugal'),
  ('PR', 'Puerto Rico'),
  ('QA', 'Qatar'),
  ('RO', 'Romania'),
  ('RU', 'Russian Federation'),
  ('RW', 'Rwanda'),
  ('RE', 'Réunion'),
  ('BL', 'Saint Barthélemy'),
  ('SH', 'Saint Helena, Ascension and Tristan da Cunha'),
  ('KN', 'Saint Kitts and Nevis'),
  ('LC', 'Saint Lucia'),
  ('MF', 'Saint Martin (French part)'),
  ('PM', 'Saint Pierre and Miquelon'),
  ('VC', 'Saint Vincent and the Grenadines'),
  ('WS', 'Samoa'),
  ('SM', 'San Marino'),
  ('ST', 'Sao Tome and Principe'),
  ('SA', 'Saudi Arabia'),
  ('SN', 'Senegal'),
  ('RS', 'Serbia'),
  ('SC', 'Seychelles'),
  ('SL', 'Sierra Leone'),
  ('SG', 'Singapore'),
  ('SX', 'Sint Maarten (Dutch part)'),
  ('SK', 'Slovakia'),
  ('SI', 'Slovenia'),
  ('SB', 'Solomon Islands'),
  ('SO', 'Somalia'),
  ('ZA', 'South Africa'),
  ('GS', 'South Georgia and the South Sandwich Islands'),
  ('KR', 'South Korea'),
  ('SS', 'South Sudan'),
  ('ES', 'Spain'),
  ('LK', 'Sri Lanka'),
  ('SD', 'Sudan'),
  ('SR', 'Suriname'),
  ('SJ', 'Svalbard and Jan Mayen'),
  ('SE', 'Sweden'),
  ('CH', 'Switzerland'),
  ('SY', 'Syria'),
  ('TW', 'Taiwan'),
  ('TJ', 'Tajikistan'),
  ('TZ', 'Tanzania'),
  ('TH', 'Thailand'),
  ('TL', 'Timor-Leste'),
  ('TG', 'Togo'),
  ('TK', 'Tokelau'),
  ('TO', 'Tonga'),
  ('TT', 'Trinidad and Tobago'),
  ('TN', 'Tunisia'),
  ('TM', 'Turkmenistan'),
  ('TC', 'Turks and Caicos Islands'),
  ('TV', 'Tuvalu'),
  ('TR', 'Türkiye'),
  ('UG', 'Uganda'),
  ('UA', 'Ukraine'),
  ('AE', 'United Arab Emirates'),
  ('GB', 'United Kingdom'),
  ('US', 'United States'),
  ('UM', 'United States Minor Outlying Islands'),
  ('UY', 'Uruguay'),
  ('UZ', 'Uzbekistan'),
  ('VU', 'Vanuatu'),
  ('VE', 'Venezuela'),
  ('VN', 'Vietnam'),
  ('VG', 'Virgin Islands, British'),
  ('VI', 'Virgin Islands, U.S.'),
  ('WF', 'Wallis and Futuna'),
  ('EH', 'Western Sahara'),
  ('YE', 'Yemen'),
  ('ZM', 'Zambia'),
  ('ZW', 'Zimbabwe'),
  ('AX', 'Åland Islands');

INSERT INTO State (CountryCode, StateCode, StateName) VALUES
  ('CA', 'AB', 'Alberta'),
  ('CA', 'BC', 'British Columbia'),
  ('CA', 'MB', 'Manitoba'),
  ('CA', 'NB', 'New Brunswick'),
  ('CA', 'NL', 'Newfoundland and Labrador'),
  ('CA', 'NT', 'Northwest Territories'),
  ('CA', 'NS', 'Nova Scotia'),
  ('CA', 'NU', 'Nunavut'),
  ('CA', 'ON', 'Ontario'),
  ('CA', 'PE', 'Prince Edward Island'),
  ('CA', 'QC', 'Quebec'),
  ('CA', 'SK', 'Saskatchewan'),
  ('CA', 'YT', 'Yukon'),
  ('US', 'AL', 'Alabama'),
  ('US', 'AK', 'Alaska'),
  ('US', 'AZ', 'Arizona'),
  ('US', 'AR', 'Arkansas'),
  ('US', 'CA', 'California'),
  ('US', 'CO', 'Colorado'),
  ('US', 'CT', 'Connecticut'),
  ('US', 'DE', 'Delaware'),
  ('US', 'DC', 'District of Columbia'),
  ('US', 'FL', 'Florida'),
  ('US', 'GA', 'Georgia'),
  ('US', 'HI', 'Hawaii'),
  ('US', 'ID', 'Idaho'),
  ('US', 'IL', 'Illinois'),
  ('US', 'IN', 'Indiana'),
  ('US', 'IA', 'Iowa'),
  ('US', 'KS', 'Kansas'),
  ('US', 'KY', 'Kentucky'),
  ('US', 'LA', 'Louisiana'),
  ('US', 'ME', 'Maine'),
  ('US', 'MD', 'Maryland'),
  ('US', 'MA', 'Massachusetts'),
  ('US', 'MI', 'Michigan'),
  ('US', 'MN', 'Minnesota'),
  ('US', 'MS', 'Mississippi'),
  ('US', 'MO', 'Missouri'),
  ('US', 'MT', 'Montana'),
  ('US', 'NE', 'Nebraska'),
  ('US', 'NV', 'Nevada'),
  ('US', 'NH', 'New Hampshire'),
  ('US', 'NJ', 'New Jersey'),
  ('US', 'NM', 'New Mexico'),
  ('US', 'NY', 'New York'),
  ('US', 'NC', 'North Carolina'),
  ('US', 'ND', 'North Dakota'),
  ('US', 'OH', 'Ohio'),
  ('US', 'OK', 'Oklahoma'),
  ('US', 'OR', 'Oregon'),
  ('US', 'PA', 'Pennsylvania'),
  ('US', 'RI', 'Rhode Island'),
  ('US', 'SC', 'South Carolina'),
  ('US', 'SD', 'South Dakota'),
  ('US', 'TN', 'Tennessee'),
  ('US', 'TX', 'Texas'),
  ('US', 'UT', 'Utah'),
  ('US', 'VT', 'Vermont'),
  ('US', 'VA', 'Virginia'),
  ('US', 'WA', 'Washington'),
  ('US', 'WV', 'West Virginia'),
  ('US', 'WI', 'Wisconsin'),
  ('US', 'WY', 'Wyoming');
