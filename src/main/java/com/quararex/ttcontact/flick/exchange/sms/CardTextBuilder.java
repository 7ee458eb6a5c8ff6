/*
 * Builds an SMS body from a fixed prefix and host, then "/" plus the invitation id when one is
 * given, a newline and the content; with a null id the slash is left out.
 */
package com.quararex.ttcontact.flick.exchange.sms;

public final class CardTextBuilder {

    public static String buildCardText(String content, String invitationId) {
        StringBuilder builder = new StringBuilder();
        builder.append("新名片").append("card.example");
        if (invitationId != null) {
            builder.append('/').append(invitationId);
        }
        builder.append('\n').append(content);
        return builder.toString();
    }
}
