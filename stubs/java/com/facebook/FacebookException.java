// Stand-in for the Facebook SDK (share dialog), a social sign-in and share service that no registry here serves.
package com.facebook;

public class FacebookException extends RuntimeException {
}
