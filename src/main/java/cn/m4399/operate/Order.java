/*
 * An immutable payment order holding an amount, a mark and a commodity name, each read through a
 * same-named accessor.
 */
package cn.m4399.operate;

public class Order {
    /**
     * Mark limits: at most 32 characters, taken from ASCII letters, digits, underscore and hyphen;
     * Order itself checks neither.
     */
    public static final int MARK_MAX_LENGTH = 32;
    public static final String MARK_CHARSETS =
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_-";

    private final int money;
    private final String mark;
    private final String commodity;

    public Order(int money, String mark, String commodity) {
        this.money = money;
        this.mark = mark;
        this.commodity = commodity;
    }

    public int money() {
        return money;
    }

    public String mark() {
        return mark;
    }

    public String commodity() {
        return commodity;
    }
}
