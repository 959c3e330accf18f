package com.hp.oo.content.actions.util;

public class CredentialUtil {
    /**
     * Returns the domain value parsed from the specified username. If the domain is not specified, returns "localhost" instead.
     * @param user fully qualified username
     * @return domain name
     */
    public static String getDomain(String user)
    {
        return getDomain( user, "localhost");
    }

    public static String getDomain(String user, String defaultDomain)
    {
        // A null user throws here; only the first backslash counts, so "a\b\c" gives domain "a".
        if (user.indexOf('\\') >= 0)
        {
            return user.substring(0, user.indexOf('\\'));
        }
        else
        {
            return defaultDomain;
        }
    }

    public static String getUsername(String user)
    {
        if (user.indexOf('\\') >= 0)
        {
            // With "a\b\c" this returns "b\c"; a name with no backslash is returned unchanged.
            return user.substring(user.indexOf('\\') + 1);
        }
        else
        {
            return user;
        }
    }
}
