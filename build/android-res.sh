#!/bin/bash
# Android resources without the Android SDK; Maven runs this at generate-sources (exec-maven-plugin).
# Needs Debian's aapt and android-framework-res (API 29): apt-get install -y aapt android-framework-res
# In:  target/aars/*.aar (copied by maven-dependency-plugin, whose unpack knows no 'aar'),
#      src/main/AndroidManifest.xml, src/main/res, src/main/assets
# Out: every AAR's classes.jar and libs/*.jar unpacked into target/classes (javac and the tests see them there),
#      target/generated-sources/r/**/R.java for the app and for each AAR package that has resources,
#      target/resources.ap_ (resources.arsc + compiled res + AndroidManifest.xml + assets), and
#      target/test-classes/com/android/tools/test_config.properties, which tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
APP_PACKAGE=com.talrato.photo_frames
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
T=target GEN=target/generated-sources/r
if ! command -v aapt >/dev/null || [ ! -f $FRAMEWORK ]; then   # a new machine: install them if we may
  [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
  export DEBIAN_FRONTEND=noninteractive
  { apt-get install -y -qq aapt android-framework-res || { apt-get update -qq && apt-get install -y -qq aapt android-framework-res; }; } >/dev/null
fi
rm -rf $GEN && mkdir -p $GEN $T/classes $T/test-classes/com/android/tools
res=(-S src/main/res) assets=() pkgs=()
[ -d src/main/assets ] && assets+=(-A src/main/assets)
for aar in $T/aars/*.aar; do
  d=${aar%.aar}; rm -rf $d; unzip -qo $aar -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  [ -n "$(ls -A $d/assets 2>/dev/null)" ] && assets+=(-A $d/assets)
  if [ -n "$(ls -A $d/res 2>/dev/null)" ]; then
    # aapt v1 knows neither <id name=".."/>, nor a format on an android: attr re-declared in a
    # styleable, nor a layout's reference to an id that the layout declares further down (@id/x before @+id/x)
    find $d/res -path '*/values*/*.xml' -exec sed -i -e 's|<id name="\([^"]*\)" */>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
    find $d/res -path '*/layout*/*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
    res+=(-S $d/res)
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx $APP_PACKAGE | paste -sd:)
aapt package -f -m --auto-add-overlay -I $FRAMEWORK -M src/main/AndroidManifest.xml "${assets[@]}" "${res[@]}" \
  -J $GEN --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
