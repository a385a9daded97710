package app.model;

/**
 * Client configuration of the session; sync runs only when syncEnabled is 1.
 */
public class ClientConfig {
    public int syncEnabled;
}
