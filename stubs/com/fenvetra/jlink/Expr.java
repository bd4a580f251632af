package com.fenvetra.jlink;

import java.util.StringJoiner;

/**
 * Stand-in for the link library's expression class, which can't be had here. It holds a symbol,
 * string or integer atom, or a compound head[args], and renders it in input form.
 */
public class Expr {
    public static final int SYMBOL = 4;
    
    private final String atom;
    private final Expr head;
    private final Expr[] args;
    
    public Expr(int type, String value) {
        this(value, null, null);
    }
    
    public Expr(String value) {
        this("\"" + value + "\"", null, null);
    }
    
    public Expr(long value) {
        this(Long.toString(value), null, null);
    }
    
    public Expr(Expr head, Expr[] args) {
        this(null, head, args);
    }
    
    private Expr(String atom, Expr head, Expr[] args) {
        this.atom = atom;
        this.head = head;
        this.args = args;
    }
    
    @Override
    public String toString() {
        if (head == null) {
            return atom;
        }
        StringJoiner joined = new StringJoiner(", ", head + "[", "]");
        for (Expr arg : args) {
            joined.add(arg.toString());
        }
        return joined.toString();
    }
}
