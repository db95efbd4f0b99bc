#!/usr/bin/env bash
# Links the app's res/ with every unpacked AAR's res/ through Debian's aapt into R classes (final ids) for the app's
# packages and for each AAR's own package, and puts each AAR's classes.jar on the class path.
set -euo pipefail
base=$1 target=$2 framework=$3
APP_PACKAGES="com.dalrirex.checkstatusapp com.dalrirex.lib.alertmessages com.dalrirex.libs.createform com.dalrirex.libs.faq
 com.dalrirex.login com.dalrirex.readerandgeneratorqr com.dalrirex.surveys com.dalrirex.showdialog com.dalrirex.webview"
for f in "$target"/aar-files/*.aar; do
  d="$target/aars/$(basename "$f" .aar)"; [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$f" -d "$d"; }
done
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
packages=$APP_PACKAGES res_args=()
for aar in "$target"/aars/*/; do
  out="$target/classes"
  case "$aar" in */monitor-*) out="$target/test-classes" ;; esac
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$out"
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && res_args+=(-S "$aar/res")
  pkg=$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  packages="$packages $pkg"
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(echo $packages | tr ' ' ':')"
