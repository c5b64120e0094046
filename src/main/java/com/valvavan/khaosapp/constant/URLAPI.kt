package com.valvavan.khaosapp.constant

/** Addresses of the web pages the app opens. */
object URLAPI {
    /** An article's page: the article id is appended. */
    const val H5_ARTICLE_DETAILS = "https://www.example.com/article/detail?id="

    /** A news list's "more" page: the ids are appended. */
    const val H5_ARTICLE_MORE = "https://www.example.com/article/list?ids="

    /** The about page (Mine's about row). */
    const val H5_ABOUT_US = "https://www.example.com/about.html"
}
