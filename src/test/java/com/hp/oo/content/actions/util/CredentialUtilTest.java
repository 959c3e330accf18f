/*
 * Checks that a backslash-qualified login splits into domain and user name, and that a bare name
 * gets the domain "localhost".
 */
package com.hp.oo.content.actions.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CredentialUtilTest {

    @Test
    public void splitsDomainAndUsername() {
        assertEquals("CORP", CredentialUtil.getDomain("CORP\\alice"));
        assertEquals("alice", CredentialUtil.getUsername("CORP\\alice"));
        assertEquals("localhost", CredentialUtil.getDomain("alice"));
        assertEquals("alice", CredentialUtil.getUsername("alice"));
    }
}
