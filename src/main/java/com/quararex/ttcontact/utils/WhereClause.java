package com.quararex.ttcontact.utils;

/**
 * Builds "col=1 OR col=2 OR col=3" over one column: addOrCondition for every id but the last,
 * addCondition for the last. The ids are numbers, so they go into the text as digits.
 */
public final class WhereClause {
    private final String column;
    private final StringBuilder clause = new StringBuilder();

    public WhereClause(String column) {
        this.column = column;
    }

    public void addCondition(long id) {
        clause.append(column).append('=').append(id);
    }

    public void addOrCondition(long id) {
        addCondition(id);
        clause.append(" OR ");
    }

    public String build() {
        return clause.toString();
    }
}
