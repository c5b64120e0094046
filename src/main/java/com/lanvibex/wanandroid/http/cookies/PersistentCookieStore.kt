/*
 * Declares an empty class with no members, state or behavior.
 */
package com.lanvibex.wanandroid.http.cookies

class PersistentCookieStore
