package it.aruba.pec.mobileotp.d;

/**
 * One row of the token list: the username, its database id and its usage (the description).
 * The constructor's flag is not kept: the list adapters track the selection themselves.
 */
public class TokenItem {
    private final String username;
    private final int id;
    private final String usage;

    public TokenItem(String username, int id, String usage, boolean selected) {
        this.username = username;
        this.id = id;
        this.usage = usage;
    }

    public String getUsername() {
        return username;
    }

    public String getUsage() {
        return usage;
    }

    public int getId() {
        return id;
    }
}
