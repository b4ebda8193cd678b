/*
 * Stand-in for the Yrk ad SDK's full page ad resource (com.braredor.android.yrkad.model.
 * FullPageAdResource): serves no ad. The app's splash listeners only receive it, and the stand-in
 * never prepares one.
 */
package com.braredor.android.yrkad.model;

public class FullPageAdResource {
}
