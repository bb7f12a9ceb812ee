package com.twotoasters.clusterkraf;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        /** <p>Usage: float
         */
        public static final int cameraBearing=0x7f010001;
        /** <p>Usage: float
         */
        public static final int cameraTargetLat=0x7f010002;
        /** <p>Usage: float
         */
        public static final int cameraTargetLng=0x7f010003;
        /** <p>Usage: float
         */
        public static final int cameraTilt=0x7f010004;
        /** <p>Usage: float
         */
        public static final int cameraZoom=0x7f010005;
        /** map composite attributes:

Must be one of the following constant values.
 <p>Corresponds to <a href="http://developers.google.com/android/reference/com/google/android/gms/maps/google.maps.MapOptions#mapTypeId"> GoogleMapOptions#mapTypeId</a>.
 <p>This is the internal value for MAP_TYPE_NONE, so never actually use this value. Doing so will cause the map to not render any map images.
 <p>Basic map with roadmap imagery.
 <p>Basic map with satellite imagery.
 <p>Basic map with terrain imagery.
 <p>Imagery with roads and labels.
 

<p>Usage: -><ul>
<li><code>none (0)</code> - 0</li>
<li><code>normal (1)</code> - 1</li>
<li><code>satellite (2)</code> - 2</li>
<li><code>terrain (3)</code> - 3</li>
<li><code>hybrid (4)</code> - 4</li>
</ul></p>
         */
        public static final int mapType=0x7f010000;
        /** <p>Usage: boolean
         */
        public static final int uiCompass=0x7f010006;
        /** <p>Usage: boolean
         */
        public static final int uiRotateGestures=0x7f010007;
        /** <p>Usage: boolean
         */
        public static final int uiScrollGestures=0x7f010008;
        /** <p>Usage: boolean
         */
        public static final int uiTiltGestures=0x7f010009;
        /** <p>Usage: boolean
         */
        public static final int uiZoomControls=0x7f01000a;
        /** <p>Usage: boolean
         */
        public static final int uiZoomGestures=0x7f01000b;
        /** <p>Usage: boolean
         */
        public static final int useViewLifecycle=0x7f01000c;
        /** <p>Usage: boolean
         */
        public static final int zOrderOnTop=0x7f01000d;
    }
    public static final class color {
        public static final int common_action_bar_splitter=0x7f050009;
        public static final int common_signin_btn_dark_text_default=0x7f050000;
        public static final int common_signin_btn_dark_text_disabled=0x7f050002;
        public static final int common_signin_btn_dark_text_focused=0x7f050003;
        public static final int common_signin_btn_dark_text_pressed=0x7f050001;
        public static final int common_signin_btn_default_background=0x7f050008;
        public static final int common_signin_btn_light_text_default=0x7f050004;
        public static final int common_signin_btn_light_text_disabled=0x7f050006;
        public static final int common_signin_btn_light_text_focused=0x7f050007;
        public static final int common_signin_btn_light_text_pressed=0x7f050005;
        public static final int common_signin_btn_text_dark=0x7f050013;
        public static final int common_signin_btn_text_light=0x7f050014;
    }
    public static final class drawable {
        public static final int common_signin_btn_icon_dark=0x7f020475;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020476;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020477;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020478;
        public static final int common_signin_btn_icon_disabled_light=0x7f020479;
        public static final int common_signin_btn_icon_focus_dark=0x7f02047a;
        public static final int common_signin_btn_icon_focus_light=0x7f02047b;
        public static final int common_signin_btn_icon_light=0x7f02047c;
        public static final int common_signin_btn_icon_normal_dark=0x7f02047d;
        public static final int common_signin_btn_icon_normal_light=0x7f02047e;
        public static final int common_signin_btn_icon_pressed_dark=0x7f02047f;
        public static final int common_signin_btn_icon_pressed_light=0x7f020480;
        public static final int common_signin_btn_text_dark=0x7f020481;
        public static final int common_signin_btn_text_disabled_dark=0x7f020482;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020483;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020484;
        public static final int common_signin_btn_text_disabled_light=0x7f020485;
        public static final int common_signin_btn_text_focus_dark=0x7f020486;
        public static final int common_signin_btn_text_focus_light=0x7f020487;
        public static final int common_signin_btn_text_light=0x7f020488;
        public static final int common_signin_btn_text_normal_dark=0x7f020489;
        public static final int common_signin_btn_text_normal_light=0x7f02048a;
        public static final int common_signin_btn_text_pressed_dark=0x7f02048b;
        public static final int common_signin_btn_text_pressed_light=0x7f02048c;
        public static final int ic_launcher=0x7f0204a8;
    }
    public static final class id {
        public static final int hybrid=0x7f060004;
        public static final int none=0x7f060000;
        public static final int normal=0x7f060001;
        public static final int satellite=0x7f060002;
        public static final int terrain=0x7f060003;
    }
    public static final class string {
        public static final int app_name=0x7f070015;
        public static final int auth_client_needs_enabling_title=0x7f070010;
        public static final int auth_client_needs_installation_title=0x7f070011;
        public static final int auth_client_needs_update_title=0x7f070012;
        public static final int auth_client_play_services_err_notification_msg=0x7f070013;
        public static final int auth_client_requested_by_msg=0x7f070014;
        public static final int auth_client_using_bad_version_title=0x7f07000f;
        public static final int common_google_play_services_enable_button=0x7f070006;
        public static final int common_google_play_services_enable_text=0x7f070005;
        public static final int common_google_play_services_enable_title=0x7f070004;
        public static final int common_google_play_services_install_button=0x7f070003;
        public static final int common_google_play_services_install_text_phone=0x7f070001;
        public static final int common_google_play_services_install_text_tablet=0x7f070002;
        public static final int common_google_play_services_install_title=0x7f070000;
        public static final int common_google_play_services_unknown_issue=0x7f070009;
        public static final int common_google_play_services_unsupported_text=0x7f07000b;
        public static final int common_google_play_services_unsupported_title=0x7f07000a;
        public static final int common_google_play_services_update_button=0x7f07000c;
        public static final int common_google_play_services_update_text=0x7f070008;
        public static final int common_google_play_services_update_title=0x7f070007;
        public static final int common_signin_button_text=0x7f07000d;
        public static final int common_signin_button_text_long=0x7f07000e;
    }
    public static final class style {
        /** 
        Base application theme, dependent on API level. This theme is replaced
        by AppBaseTheme from res/values-vXX/styles.xml on newer devices.
    
         */
        public static final int AppBaseTheme=0x7f080000;
        /** 
        Application theme.
        All customizations that are NOT specific to a particular API-level can go here.
    
         */
        public static final int AppTheme=0x7f080001;
    }
    public static final class styleable {
        /** Attributes that can be used with a MapFragment or a com.google.android.gms.maps.MapView.
    
Must use the <code>http://schemas.android.com/apk/res-auto</code> namespace.
       
           <p>This symbol is the offset where the {@link com.twotoasters.clusterkraf.R.attr#mapType}
           attribute's value can be found in the {@link #MapAttrs} array.


<p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>none</code></td><td>0</td><td> This is the internal value for MAP_TYPE_NONE, so never actually use this value. Doing so will cause the map to not render any map images.
         </td></tr>
<tr><td><code>normal</code></td><td>1</td><td> Basic map with roadmap imagery.
         </td></tr>
<tr><td><code>satellite</code></td><td>2</td><td> Basic map with satellite imagery.
         </td></tr>
<tr><td><code>terrain</code></td><td>3</td><td> Basic map with terrain imagery.
         </td></tr>
<tr><td><code>hybrid</code></td><td>4</td><td> Imagery with roads and labels.
         </td></tr>
</table>
         @see #MapAttrs_cameraBearing
         @see #MapAttrs_cameraTargetLat
         @see #MapAttrs_cameraTargetLng
         @see #MapAttrs_cameraTilt
         @see #MapAttrs_cameraZoom
         @see #MapAttrs_uiCompass
         @see #MapAttrs_uiRotateGestures
         @see #MapAttrs_uiScrollGestures
         @see #MapAttrs_uiTiltGestures
         @see #MapAttrs_uiZoomControls
         @see #MapAttrs_uiZoomGestures
         @see #MapAttrs_useViewLifecycle
         @see #MapAttrs_zOrderOnTop
         */
        public static final int MapAttrs_mapType = 0;
        /**
           <p>This symbol is the offset where the {@link com.twotoasters.clusterkraf.R.attr#cameraBearing}
           attribute's value can be found in the {@link #MapAttrs} array.


<p>Must be a floating point value, such as "<code>1.2</code>".</p>
         @see #MapAttrs_mapType
         */
        public static final int MapAttrs_cameraBearing = 1;
        /** The coordinates of where the Camera will be centered when the map starts up.
           <p>Both mapType and cameraTargetLat and cameraTargetLng must be included. If any are omitted, the XML will be rejected.

<p>This corresponds to <a href="http://developers.google.com/android/reference/com/google/android/gms/maps/google.maps.MapOptions#center"> GoogleMap#center</a>.
<p>This symbol is the offset where the {@link com.twotoasters.clusterkraf.R.attr#cameraTargetLat}
           attribute's value can be found in the {@link #MapAttrs} array.


<p>Must be a floating point value, such as "<code>1.2</code>".</p>
         @see #MapAttrs_mapType
         */
        public static final int MapAttrs_cameraTargetLat = 2;
        /**
           <p>This symbol is the offset where the {@link com.twotoasters.clusterkraf.R.attr#cameraTargetLng}
           attribute's value can be found in the {@link #MapAttrs} array.


<p>Must be a floating point value, such as "<code>1.2</code>".</p>
         @see #MapAttrs_mapType
         */
        public static final int MapAttrs_cameraTargetLng = 3;
        /**
           <p>This symbol is the offset where the {@link com.twotoasters.clusterkraf.R.attr#cameraTilt}
           attribute's value can be found in the {@link #MapAttrs} array.


<p>Must be a floating point value, such as "<code>1.2</code>".</p>
         @see #MapAttrs_mapType
         */
        public static final int MapAttrs_cameraTilt = 4;
        /**
           <p>This symbol is the offset where the {@link com.twotoasters.clusterkraf.R.attr#cameraZoom}
           attribute's value can be found in the {@link #MapAttrs} array.


<p>Must be a floating point value, such as "<code>1.2</code>".</p>
         @see #MapAttrs_mapType
         */
        public static final int MapAttrs_cameraZoom = 5;
        /**
           <p>This symbol is the offset where the {@link com.twotoasters.clusterkraf.R.attr#uiCompass}
           attribute's value can be found in the {@link #MapAttrs} array.


<p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".</p>
         @see #MapAttrs_mapType
         */
        public static final int MapAttrs_uiCompass = 6;
        /**
           <p>This symbol is the offset where the {@link com.twotoasters.clusterkraf.R.attr#uiRotateGestures}
           attribute's value can be found in the {@link #MapAttrs} array.


<p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".</p>
         @see #MapAttrs_mapType
         */
        public static final int MapAttrs_uiRotateGestures = 7;
        /**
           <p>This symbol is the offset where the {@link com.twotoasters.clusterkraf.R.attr#uiScrollGestures}
           attribute's value can be found in the {@link #MapAttrs} array.


<p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".</p>
         @see #MapAttrs_mapType
         */
        public static final int MapAttrs_uiScrollGestures = 8;
        /**
           <p>This symbol is the offset where the {@link com.twotoasters.clusterkraf.R.attr#uiTiltGestures}
           attribute's value can be found in the {@link #MapAttrs} array.


<p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".</p>
         @see #MapAttrs_mapType
         */
        public static final int MapAttrs_uiTiltGestures = 9;
        /**
           <p>This symbol is the offset where the {@link com.twotoasters.clusterkraf.R.attr#uiZoomControls}
           attribute's value can be found in the {@link #MapAttrs} array.


<p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".</p>
         @see #MapAttrs_mapType
         */
        public static final int MapAttrs_uiZoomControls = 10;
        /**
           <p>This symbol is the offset where the {@link com.twotoasters.clusterkraf.R.attr#uiZoomGestures}
           attribute's value can be found in the {@link #MapAttrs} array.


<p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".</p>
         @see #MapAttrs_mapType
         */
        public static final int MapAttrs_uiZoomGestures = 11;
        /**
           <p>This symbol is the offset where the {@link com.twotoasters.clusterkraf.R.attr#useViewLifecycle}
           attribute's value can be found in the {@link #MapAttrs} array.


<p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".</p>
         @see #MapAttrs_mapType
         */
        public static final int MapAttrs_useViewLifecycle = 12;
        /**
           <p>This symbol is the offset where the {@link com.twotoasters.clusterkraf.R.attr#zOrderOnTop}
           attribute's value can be found in the {@link #MapAttrs} array.


<p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".</p>
         @see #MapAttrs_mapType
         */
        public static final int MapAttrs_zOrderOnTop = 13;
        public static final int[] MapAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d
        };
    }
}
