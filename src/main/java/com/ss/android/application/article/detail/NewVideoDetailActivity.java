package com.ss.android.application.article.detail;

/** The detail page for video articles (detail type 5); the launcher picks it for that type. */
public class NewVideoDetailActivity extends NewDetailActivity {
}
