/*
 * Part of the stand-in server (see StubServer): the sync service of service.example (the rounds
 * an account's phones send and get back), round shares, round photos and the round summary of the
 * clubhouse service.
 *
 * The store of an account is accounts/<RegistrationId>/rounds.txt, one record a line: the change
 * number, the device that sent it and the element as the sync XML carries it. The upload's
 * elements (SyncManager) are kept by their ids, newer values over older ones; a deleted game (a
 * Game with no course) takes its records with it, a deleted shot (gid 0) goes. The download
 * (SyncXmlHandler) gets them back in sections, a deleted club (del 1) with the wtds by which the
 * reader takes it out of the bag; a device's changed rounds are the records other devices sent
 * since that device last asked, each changed game with all its records.
 */
package server;

import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StubServer.Reply;
import server.StubServer.Request;

class RoundStore {

    private static final String SYNC = "service.example/SyncService.asmx";
    private static final String CLUBHOUSE = "service.example/ClubhouseService.asmx";

    /** The download's sections in the order SyncXmlHandler needs (games and scores are saved at Clubs), their element and key attributes. */
    private static final String[][] SECTIONS = {
            {"Players", "Player", "pid"}, {"Games", "Game", "gid"}, {"Scores", "Score", "gid pid hole"},
            {"Clubs", "Club", "clid"}, {"Balls", "Ball", "acid"}, {"PuttDists", "Dist", "dstid"},
            {"Shots", "HoleShots", "sid"}, {"Clocks", "Clock", "clkid"}, {"Cnotes", "Cnote", "ntid"},
            {"PuttStats", "Putt", "gid pid hole porder"}, {"ScoreSettings", "ScoreSetting", "gid pid"},
            {"CamImgs", "CamImg", "fileName"}};

    private static final Pattern ELEMENT = Pattern.compile("<(\\w+)((?:\\s+\\w+\\s*=\\s*\"[^\"]*\")*)\\s*/?>");
    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"");

    /** One stored element. */
    private static final class Record {
        long change;
        String device;
        String element;
        final Map<String, String> values = new LinkedHashMap<String, String>();

        String xml() {
            StringBuilder xml = new StringBuilder("<" + element);
            for (Map.Entry<String, String> value : values.entrySet())
                xml.append(' ').append(value.getKey()).append("=\"").append(value.getValue()).append('"');
            return xml.append("/>").toString();
        }

        String gameId() {
            return element.equals("Game") || values.containsKey("gid") ? values.get("gid") : null;
        }
    }

    static void register() {
        StubServer.soap(SYNC, "SubmitScoreDetails", r -> {
            if (CourseServices.account(r) == null)
                return CourseServices.failure(r, "Please sign in to keep your rounds");
            save(r, r.raw("scoreDetails"));
            return CourseServices.result(r, "");
        });
        StubServer.soap(SYNC, "GetRounds", r -> rounds(r, false));
        StubServer.soap(SYNC, "GetChangedRounds", r -> rounds(r, true));
        StubServer.soap(SYNC, "GetCoursesPlayed", RoundStore::coursesPlayed);
        StubServer.soap(SYNC, "ShareRound", RoundStore::share);
        StubServer.soap(CLUBHOUSE, "GetGDAnalysisOverallSummary", RoundStore::summary);
        StubServer.get(RoundStore::gameValid, "www.stats-service.example/Partner/GD_GameValidforPRA.ashx",
                "www.validation.example/FenneVo/GD_GameValidforPRA.ashx");
        StubServer.soap(CLUBHOUSE, "UploadCHPhotoChunk", RoundStore::photoChunk);
        StubServer.soap(CLUBHOUSE, "DeleteCHPhoto", r -> {
            Map<String, Record> records = load(r);
            if (CourseServices.account(r) == null || records.remove(key("CamImg", "fileName", Map.of("fileName", r.arg("fileName")))) == null)
                return CourseServices.failure(r, "No such photo");
            new File(StubServer.data, CourseServices.account(r) + "photos/" + r.arg("fileName").trim()).delete();
            store(r, records);
            return CourseServices.result(r, "");
        });
    }

    // ---------------------------------------------------------------------------------------
    // Storage

    private static String file(Request r) {
        return CourseServices.account(r) + "rounds.txt";
    }

    private static String key(String element, String keys, Map<String, String> values) {
        StringBuilder key = new StringBuilder(element);
        for (String name : keys.split(" "))
            key.append('|').append(values.get(name));
        return key.toString();
    }

    private static String[] section(String element) {
        for (String[] section : SECTIONS) {
            if (section[1].equals(element))
                return section;
        }
        return null;
    }

    private static Map<String, Record> load(Request r) {
        return load(CourseServices.account(r) == null ? null : file(r));
    }

    private static Map<String, Record> load(String file) {
        Map<String, Record> records = new LinkedHashMap<String, Record>();
        String text = file == null ? null : StubServer.readText(file);
        for (String line : text == null ? new String[0] : text.split("\n")) {
            String[] fields = line.split("\t", 3);
            if (fields.length < 3)
                continue;
            Record record = parse(fields[2]).get(0);
            record.change = Long.parseLong(fields[0]);
            record.device = fields[1];
            records.put(key(record.element, section(record.element)[2], record.values), record);
        }
        return records;
    }

    private static void store(Request r, Map<String, Record> records) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Record record : records.values())
            text.append(record.change).append('\t').append(record.device).append('\t').append(record.xml()).append('\n');
        StubServer.writeText(file(r), text.toString());
    }

    private static long lastChange(Map<String, Record> records) {
        long last = 0;
        for (Record record : records.values())
            last = Math.max(last, record.change);
        return last;
    }

    /** The elements of a piece of XML (start and empty tags), an upload's Shot read as the download's HoleShots, a Club's name as its abb. */
    private static List<Record> parse(String xml) {
        List<Record> list = new ArrayList<Record>();
        Matcher element = ELEMENT.matcher(xml);
        while (element.find()) {
            Record record = new Record();
            record.element = element.group(1).equals("Shot") ? "HoleShots" : element.group(1);
            Matcher attribute = ATTRIBUTE.matcher(element.group(2));
            while (attribute.find())
                record.values.put(record.element.equals("Club") && attribute.group(1).equals("name") ? "abb" : attribute.group(1), attribute.group(2));
            list.add(record);
        }
        return list;
    }

    /** Keeps the records of an upload for the account under the next change number. */
    private static void save(Request r, String xml) throws Exception {
        save(r, parse(xml));
    }

    private static synchronized void save(Request r, List<Record> upload) throws Exception {
        Map<String, Record> records = load(r);
        long change = lastChange(records) + 1;
        for (Record record : upload) {
            String[] section = section(record.element);
            if (section == null)
                continue;
            if (record.element.equals("Game") && record.values.getOrDefault("cid", "").length() == 0) {
                records.values().removeIf(old -> record.values.get("gid").equals(old.gameId()));
                continue;
            }
            String key = key(record.element, section[2], record.values);
            if (record.element.equals("HoleShots") && "0".equals(record.values.get("gid"))) {
                records.remove(key);
                continue;
            }
            Record old = records.get(key);
            Map<String, String> before = old == null ? null : new LinkedHashMap<String, String>(old.values);
            boolean empty = true;
            for (Map.Entry<String, String> value : record.values.entrySet()) {
                if (value.getValue().length() > 0 && !(" " + section[2] + " ").contains(" " + value.getKey() + " ")) {
                    empty = false;
                    if (old != null)
                        old.values.put(value.getKey(), value.getValue());
                }
            }
            // A record with only its id (SyncManager repeats unsynced players so) or sent again
            // unchanged (the app marks every scored game unsynced after each download) is no change.
            Record kept = old != null ? old : record;
            if (empty || kept.values.equals(before))
                continue;
            kept.change = change;
            kept.device = r.arg("DeviceId");
            records.put(key, kept);
        }
        store(r, records);
    }

    // ---------------------------------------------------------------------------------------
    // Download

    /** All the account's records, or those changed for this device; the device's last change is then noted. */
    private static synchronized Reply rounds(Request r, boolean changedOnly) throws Exception {
        if (CourseServices.account(r) == null)
            return CourseServices.failure(r, "Please sign in to get your rounds");
        Map<String, Record> records = load(r);
        String seen = CourseServices.account(r) + "devices/" + r.arg("DeviceId").replaceAll("[^\\w.-]", "_");
        String last = StubServer.readText(seen);
        long since = changedOnly && last != null ? Long.parseLong(last.trim()) : 0;
        Set<String> games = new LinkedHashSet<String>();
        List<Record> changed = new ArrayList<Record>();
        for (Record record : records.values()) {
            if (!changedOnly || record.change > since && !record.device.equals(r.arg("DeviceId"))) {
                changed.add(record);
                if (record.gameId() != null)
                    games.add(record.gameId());
            }
        }
        for (Record record : records.values()) {
            if (games.contains(record.gameId()) && !changed.contains(record))
                changed.add(record);
        }
        StringBuilder xml = new StringBuilder();
        for (String[] section : SECTIONS) {
            StringBuilder elements = new StringBuilder();
            for (Record record : changed) {
                if (record.element.equals(section[1]))
                    elements.append(record.element.equals("Club") ? record.xml().replace(" del=\"1\"", " del=\"1\" wtds=\"1\"") : record.xml());
            }
            // Clubs always: SyncXmlHandler saves the games and scores when the Clubs section starts.
            if (elements.length() > 0 || section[0].equals("Clubs"))
                xml.append('<').append(section[0]).append('>').append(elements).append("</").append(section[0]).append('>');
        }
        StubServer.writeText(seen, String.valueOf(lastChange(records)));
        return CourseServices.result(r, xml.toString());
    }

    /** The courses of the account's rounds (and their second nines) as the course XML. */
    private static Reply coursesPlayed(Request r) {
        Set<String> ids = new LinkedHashSet<String>();
        for (Record record : load(r).values()) {
            if (record.element.equals("Game")) {
                ids.add(record.values.getOrDefault("cid", ""));
                ids.add(record.values.getOrDefault("scid", ""));
            }
        }
        StringBuilder xml = new StringBuilder("<Courses>");
        for (String id : ids) {
            if (CourseData.get(id) != null)
                xml.append(CourseData.courseXml(CourseData.get(id)));
        }
        return Reply.soap(r.soapAction, xml + "</Courses>");
    }

    /** Keeps the shared round and answers the reference of its share link and the account's rounds on that course. */
    private static Reply share(Request r) throws Exception {
        if (CourseServices.account(r) == null)
            return CourseServices.failure(r, "Please sign in to share a round");
        save(r, r.raw("scoreDetails"));
        Record game = load(r).get("Game|" + r.arg("gameId").trim());
        if (game == null)
            return CourseServices.failure(r, "No such round");
        int rounds = 0;
        for (Record record : load(r).values()) {
            if (record.element.equals("Game") && record.values.get("cid").equals(game.values.get("cid")))
                rounds++;
        }
        String shares = StubServer.readText("shares.txt");
        int reference = shares == null ? 1 : shares.split("\n").length + 1;
        StubServer.writeText("shares.txt", (shares == null ? "" : shares) + reference + "\t" + r.arg("RegistrationId")
                + "\t" + r.arg("gameId").trim() + "\t" + r.arg("playerId") + "\n");
        return CourseServices.result(r, "<CHOutput>" + reference + "</CHOutput><CourseRounds>" + rounds + "</CourseRounds>");
    }

    /**
     * The round's summary as GolfStatsHandler reads it, from player 1's scores: driving accuracy
     * and greens in regulation in percent (fairway hit code 2, green hit 1), total putts, the
     * average drive in yards, and the chips, pitches and greenside bunker shots.
     */
    private static Reply summary(Request r) {
        List<Map<String, String>> holes = holes(load(r), r.arg("gameId").trim());
        if (holes.isEmpty())
            return CourseServices.failure(r, "This round has no scores yet");
        int fairways = 0, fairwaysHit = 0, greens = 0, greensHit = 0, putts = 0, drives = 0, driveYards = 0, chips = 0,
                pitches = 0, bunkers = 0;
        for (Map<String, String> hole : holes) {
            if (number(hole, "par") > 3 && number(hole, "fh") > 0) {
                fairways++;
                fairwaysHit += number(hole, "fh") == 2 ? 1 : 0;
            }
            if (number(hole, "gr") >= 0) {
                greens++;
                greensHit += number(hole, "gr") == 1 ? 1 : 0;
            }
            putts += Math.max(0, number(hole, "puts"));
            if (number(hole, "drdist") > 0) {
                drives++;
                driveYards += number(hole, "drdist");
            }
            chips += Math.max(0, number(hole, "gchip"));
            pitches += Math.max(0, number(hole, "ptch"));
            bunkers += Math.max(0, number(hole, "chip"));
        }
        return CourseServices.result(r, "<DrivingAccuracy>" + percent(fairwaysHit, fairways) + "</DrivingAccuracy><GreenInRegulation>"
                + percent(greensHit, greens) + "</GreenInRegulation><TotalPutting>" + putts + "</TotalPutting><DrivingDistance>"
                + (drives == 0 ? 0 : driveYards / drives) + "</DrivingDistance><Chipping>" + chips + "</Chipping><Pitching>"
                + pitches + "</Pitching><BunkerPlay>" + bunkers + "</BunkerPlay>");
    }

    /** Player 1's scored holes of the game. */
    private static List<Map<String, String>> holes(Map<String, Record> records, String gameId) {
        List<Map<String, String>> holes = new ArrayList<Map<String, String>>();
        for (Record record : records.values()) {
            if (record.element.equals("Score") && record.values.get("gid").equals(gameId)
                    && "1".equals(record.values.get("pid")) && number(record.values, "score") > 0)
                holes.add(record.values);
        }
        return holes;
    }

    /**
     * Whether each stat of the round can be analysed, as the lessons screens read it: parts
     * separated by "*|*", the second the status and the third JSON with 0 for a stat that player
     * 1's scores carry (a drive by its shot id, a fairway off the par 3s, the others a value of 0
     * or more on some hole) and 1 for one not entered. The account is the query's regid.
     */
    private static Reply gameValid(Request r) {
        Properties account = Accounts.get(r.param("regid"));
        List<Map<String, String>> holes = account == null ? new ArrayList<Map<String, String>>()
                : holes(load(Accounts.file(account, "rounds.txt")), r.param("gameid"));
        if (holes.isEmpty())
            return null;
        String[][] stats = {{"DrivingDistance", "drdist", "1"}, {"DrivingAccuracy", "fh", "1"}, {"Putting", "puts", "0"},
                {"ScramblingPitching", "ptch", "0"}, {"ScramblingChipping", "gchip", "0"}, {"ScramblingBunker", "chip", "0"},
                {"BallStriking", "gr", "0"}};
        StringBuilder json = new StringBuilder();
        for (String[] stat : stats) {
            int entered = 1;
            for (Map<String, String> hole : holes) {
                if (number(hole, stat[1]) >= Integer.parseInt(stat[2]) && (!stat[1].equals("fh") || number(hole, "par") > 3))
                    entered = 0;
            }
            json.append(json.length() == 0 ? "{" : ",").append('"').append(stat[0]).append("\":").append(entered);
        }
        return Reply.text("0*|*1*|*" + json + "}");
    }

    private static int number(Map<String, String> values, String name) {
        try {
            return (int) Double.parseDouble(values.getOrDefault(name, "").trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static int percent(int part, int whole) {
        return whole == 0 ? 0 : Math.round(100f * part / whole);
    }

    // ---------------------------------------------------------------------------------------
    // Round photos

    /**
     * One piece of a round photo: the pieces are joined under accounts/<id>/photos/, and the last
     * one lists the photo (CamImg, attributes in SyncXmlHandler's order gid, cid, photoId, fileName).
     * The app fills courseId and holeNumber from the CHPhotos columns GameID and CourseID
     * (SyncManager.getPhotosPendingSync), so they are kept as the photo's game and course.
     */
    private static synchronized Reply photoChunk(Request r) throws Exception {
        String name = r.arg("fileName").trim();
        if (CourseServices.account(r) == null || !name.matches("[\\w.-]+"))
            return CourseServices.failure(r, "The photo was not taken");
        String path = CourseServices.account(r) + "photos/" + name;
        byte[] old = r.arg("chunkIndex").trim().equals("0") ? new byte[0] : StubServer.readBytes(path);
        byte[] piece = Base64.getMimeDecoder().decode(r.arg("imageBuffer"));
        byte[] joined = new byte[(old == null ? 0 : old.length) + piece.length];
        if (old != null)
            System.arraycopy(old, 0, joined, 0, old.length);
        System.arraycopy(piece, 0, joined, joined.length - piece.length, piece.length);
        StubServer.write(path, joined);
        if (r.arg("isLastChunk").trim().toLowerCase(Locale.US).equals("true")) {
            int photos = 0;
            for (Record record : load(r).values())
                photos += record.element.equals("CamImg") ? 1 : 0;
            save(r, "<CamImg gid=\"" + r.arg("courseId").trim() + "\" cid=\"" + r.arg("holeNumber").trim() + "\" photoId=\""
                    + (photos + 1) + "\" fileName=\"" + name + "\"/>");
        }
        return CourseServices.result(r, "");
    }
}
