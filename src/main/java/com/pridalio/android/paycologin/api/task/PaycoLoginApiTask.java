/*
 * A single unit of sign-in work, run against a given base URL.
 */
package com.pridalio.android.paycologin.api.task;

public interface PaycoLoginApiTask {
    void execute(String baseUrl);
}
