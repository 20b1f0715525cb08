#!/usr/bin/env bash
# Unpacks the AARs and the PullToRefresh apklib, links the resources with Debian's aapt (R classes and
# target/resources.ap_), writes Robolectric's test_config.properties and the backend stand-in's certificates.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/unpacked $T/generated-sources/r $T/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=()
for aar in $T/aar/*.aar $T/aar-classes/*.aar; do
  d=$T/unpacked/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes >/dev/null
    done
  fi
  case "$aar" in */aar-classes/*) continue;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
# PullToRefresh, served as an apklib: its sources (less those that use FloatMath, gone from the SDK) and res
apklib=$(ls $T/aar/*.apklib | head -n 1)
if [ ! -d $T/ptr ]; then
  mkdir -p $T/ptr && unzip -q -o "$apklib" -d $T/ptr
  find $T/ptr/src -name 'PullToRefreshWebView*.java' -delete
  rm -rf $T/ptr/src/com/handmark/pulltorefresh/library/extras
fi
res+=(-S $T/ptr/res)
pkgs+=(com.handmark.pulltorefresh.library)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$extra" -F $T/resources.ap_
mkdir -p src/main/assets 2>/dev/null || true
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.pelrivex.zhuanli.chuangke
PROPS
# the https requests reach the backend stand-in through a certificate for the API and page hosts that the test JVM trusts
if [ ! -f $T/stub-trust.jks ]; then
  keytool -genkeypair -keystore $T/stub-key.jks -storepass changeit -keypass changeit -alias stub -keyalg RSA \
    -validity 3650 -dname CN=api.example -ext SAN=dns:api.example,dns:api.shop.example,dns:shop.example,dns:s.shop.example,dns:server.example >/dev/null 2>&1
  keytool -exportcert -keystore $T/stub-key.jks -storepass changeit -alias stub -file $T/stub.cer >/dev/null 2>&1
  cp "$(dirname "$(readlink -f "$(command -v java)")")/../lib/security/cacerts" $T/stub-trust.jks
  chmod u+w $T/stub-trust.jks
  keytool -importcert -noprompt -keystore $T/stub-trust.jks -storepass changeit -alias stub -file $T/stub.cer >/dev/null 2>&1
fi
