/*
 * Part of the stand-in server (see StubServer): the accounts and the devices they hold, in plain
 * files under the data folder. An account is accounts/<id>/account.properties (its registration
 * id, email, password hash, member type, plan and the profile attributes as "p.<name>"); its other
 * files sit beside it (file(account, name)). A device is devices/<device id>.properties with the
 * id of the account that holds it ("" for none). Every account is a free member.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Properties;

final class Accounts {

    private Accounts() {
    }

    /** The caller's account: the AuthHeader's RegistrationId (or the query's RegId), when that account holds the caller's device. */
    static Properties of(StubServer.Request request) {
        String id = request.arg("RegistrationId");
        String device = request.arg("DeviceId");
        return holding(id.length() > 0 ? id : request.param("RegId"), device.length() > 0 ? device : request.param("DeviceId"));
    }

    /** The account of that registration id when it holds the device, else null. */
    static synchronized Properties holding(String id, String deviceId) {
        Properties account = get(id);
        return account != null && id.equals(device(deviceId).getProperty("account")) ? account : null;
    }

    /** The account of that registration id, or null. */
    static synchronized Properties get(String id) {
        return id.matches("[1-9][0-9]{0,9}") ? load(path(id, "account.properties")) : null;
    }

    /** The account using that email address (any case), or null. */
    static synchronized Properties byEmail(String email) {
        return find("email", email);
    }

    /** The first account whose property of that name equals the value (any case), or null. */
    static synchronized Properties find(String name, String value) {
        for (String id : ids()) {
            Properties account = get(id);
            if (account != null && value.length() > 0 && value.equalsIgnoreCase(account.getProperty(name, "")))
                return account;
        }
        return null;
    }

    /** The account that holds the device, or null. */
    static synchronized Properties ofDevice(String deviceId) {
        return deviceId.length() == 0 ? null : get(device(deviceId).getProperty("account", ""));
    }

    /** A new free account with the next registration id, saved. */
    static synchronized Properties create(String email, String password) throws IOException {
        int next = 1;
        for (String id : ids())
            next = id.matches("[0-9]{1,9}") ? Math.max(next, Integer.parseInt(id) + 1) : next;
        Properties account = new Properties();
        account.setProperty("id", String.valueOf(next));
        account.setProperty("email", email);
        account.setProperty("password", password.length() > 0 ? hash(next + ":" + password) : "");
        account.setProperty("memberType", "0");
        account.setProperty("plan", "0");
        account.setProperty("created", String.valueOf(System.currentTimeMillis() / 1000));
        save(account);
        return account;
    }

    static boolean passwordMatches(Properties account, String password) {
        String stored = account.getProperty("password", "");
        return stored.length() > 0 && stored.equals(hash(account.getProperty("id") + ":" + password));
    }

    static synchronized void save(Properties account) throws IOException {
        store(path(account.getProperty("id"), "account.properties"), account);
    }

    /** Gives the device to the account (id "" for none), noting when it was first seen. */
    static synchronized void attach(String deviceId, String id) throws IOException {
        if (deviceId.length() == 0)
            return;
        Properties device = device(deviceId);
        device.setProperty("account", id);
        device.setProperty("seen", device.getProperty("seen", String.valueOf(System.currentTimeMillis() / 1000)));
        store(devicePath(deviceId), device);
    }

    /** The device's record (empty for a device not seen). */
    static synchronized Properties device(String deviceId) {
        Properties device = deviceId.length() == 0 ? null : load(devicePath(deviceId));
        return device != null ? device : new Properties();
    }

    static synchronized void saveDevice(String deviceId, Properties device) throws IOException {
        if (deviceId.length() > 0)
            store(devicePath(deviceId), device);
    }

    /** The data-folder path of one of the account's files, for StubServer.readText/writeText/readBytes/write. */
    static String file(Properties account, String name) {
        return path(account.getProperty("id"), name);
    }

    // ---------------------------------------------------------------------------------------

    private static String path(String id, String name) {
        return "accounts/" + id + "/" + name;
    }

    private static String devicePath(String deviceId) {
        return "devices/" + URLEncoder.encode(deviceId, StandardCharsets.UTF_8) + ".properties";
    }

    private static String[] ids() {
        String[] ids = new File(StubServer.data, "accounts").list();
        return ids == null ? new String[0] : ids;
    }

    private static Properties load(String name) {
        String text = StubServer.readText(name);
        if (text == null)
            return null;
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(text));
        } catch (IOException e) {
            return null;
        }
        return properties;
    }

    private static void store(String name, Properties properties) throws IOException {
        StringWriter text = new StringWriter();
        properties.store(text, null);
        StubServer.writeText(name, text.toString());
    }

    private static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
