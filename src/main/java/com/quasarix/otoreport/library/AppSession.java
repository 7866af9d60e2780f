/*
 * Holds the signed-in member's details as plain text for display. They are fixed when the object
 * is built and read back through getters. The five e-wallet balances sit in one array that the
 * getters read by position.
 */
package com.quasarix.otoreport.library;

/**
 * The signed-in member as the home screens show it. A new AppSession has a null member id and
 * empty texts, which the screens read as "no session yet".
 */
public class AppSession {
    private final String memberId;
    private final String token;
    private final String name;
    private final String level;
    private final String balance;
    private final String[] ewalletBalances;
    private final String commission;
    private final String points;
    private final String marqueeText;
    private final boolean canToggleBalance;

    public AppSession() {
        // Five empty slots keep getEwalletBalance through getEwalletBalance5 in range before any
        // sign-in.
        this(null, "", "", "", "", new String[]{"", "", "", "", ""}, "", "", "", false);
    }

    /**
     * The array is stored as passed, not copied. It must hold at least five entries, because the
     * getters read indexes 0 to 4 and a shorter array throws ArrayIndexOutOfBoundsException on the
     * first read past its end.
     */
    public AppSession(String memberId, String token, String name, String level, String balance,
                      String[] ewalletBalances, String commission, String points,
                      String marqueeText, boolean canToggleBalance) {
        this.memberId = memberId;
        this.token = token;
        this.name = name;
        this.level = level;
        this.balance = balance;
        this.ewalletBalances = ewalletBalances;
        this.commission = commission;
        this.points = points;
        this.marqueeText = marqueeText;
        this.canToggleBalance = canToggleBalance;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getLevel() {
        return level;
    }

    public String getBalance() {
        return balance;
    }

    /**
     * Index 0; the numbered getters that follow read indexes 1 to 4 in turn.
     */
    public String getEwalletBalance() {
        return ewalletBalances[0];
    }

    public String getEwalletBalance2() {
        return ewalletBalances[1];
    }

    public String getEwalletBalance3() {
        return ewalletBalances[2];
    }

    public String getEwalletBalance4() {
        return ewalletBalances[3];
    }

    public String getEwalletBalance5() {
        return ewalletBalances[4];
    }

    public String getCommission() {
        return commission;
    }

    public String getPoints() {
        return points;
    }

    /** The flash-news template with its [placeholders]. */
    public String getMarqueeText() {
        return marqueeText;
    }

    public boolean canToggleBalance() {
        return canToggleBalance;
    }
}
