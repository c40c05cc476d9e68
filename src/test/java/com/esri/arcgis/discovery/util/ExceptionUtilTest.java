/*
 * Tests ExceptionUtil's walk down an exception's cause chain, both to find a cause of a given
 * class and to recover the innermost message.
 */
package com.esri.arcgis.discovery.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import javax.servlet.ServletException;

import org.junit.Test;

public class ExceptionUtilTest {

  @Test
  public void findsAnExceptionInTheCauseChain() {
    IOException cause = new IOException("disk full");
    ServletException wrapped = new ServletException(new RuntimeException(cause));
    // The chain is ServletException, then RuntimeException, then IOException; the very IOException
    // instance is returned.
    assertSame(cause, ExceptionUtil.getContained(wrapped, IOException.class));
    assertTrue(ExceptionUtil.contains(wrapped, IOException.class));
    assertFalse(ExceptionUtil.contains(wrapped, IllegalStateException.class));
  }

  @Test
  public void stripsTheClassNamesThatWrappingAdds() {
    Exception wrapped = new Exception(new RuntimeException(new IOException("Path.json: disk full")));
    // Throwable(cause) copies cause.toString() into the message, giving
    // "java.lang.RuntimeException: java.io.IOException: Path.json: disk full". Stripping drops
    // those class-name prefixes but keeps the colon inside the real message.
    assertEquals("Path.json: disk full", ExceptionUtil.stripExceptionString(wrapped));
  }
}
