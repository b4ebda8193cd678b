// Stand-in for IAB OMID's media enums (the OMID SDK is not served): user interactions, player states and the
// position of a video ad.
package com.iab.omid.library.navercorp.adsession.media

enum class InteractionType { CLICK, INVITATION_ACCEPTED }

enum class PlayerState { MINIMIZED, COLLAPSED, NORMAL, EXPANDED, FULLSCREEN }

enum class Position { PREROLL, MIDROLL, POSTROLL, STANDALONE }
