# Unpacks each AAR (classes into target/classes), then links the resources with Debian's aapt:
# R.java for the app, the libraries and the R packages the code imports, and the resource APK
# that Robolectric reads through test_config.properties.
set -e
cd "$(dirname "$0")"
T=target; S=""; P="com.cocos.lib:com.renrafen.caller.core:com.renrafen.launcher.lib:com.renrafen.lib.autotestlib.impl"
for a in $T/aar/*.aar; do d=${a%.aar}; mkdir -p $d; unzip -qo $a -d $d; d=$d/
  [ -f $d/classes.jar ] && (mkdir -p $T/classes && cd $T/classes && unzip -qo ../../$d/classes.jar -x 'META-INF/*')
  [ -d $d/res ] && S="$S -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); [ -n "$p" ] && P="$P:$p"
done
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
mkdir -p $T/generated-sources/r
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res $S --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ $A --extra-packages $P
mkdir -p $T/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.renrafen.launcher.ios.iphone.os12.apple.controlcenter\n' "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
