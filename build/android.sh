#!/usr/bin/env bash
# Android build step for Maven (generate-sources): unzips the AARs that maven-dependency-plugin copied into
# target/aars, puts their classes where javac (main) or the tests (test-only AARs) find them, and runs Debian's
# aapt over the app's and the AARs' resources. It makes R for cn.weldetro and for each AAR's package,
# target/resources.ap_, and the file through which Robolectric finds them.
set -euo pipefail
aapt=$1
framework=$2
t=${3:-target}
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
pkgs=()
for a in "$t"/aars/all/*.aar; do
  n=$(basename "$a" .aar)
  d="$t/aar/$n"
  unzip -qo "$a" -d "$d"
  out="$t/test-classes"
  if [ -f "$t/aars/main/$n.aar" ]; then
    out="$t/classes"
    # ActionBarSherlock's resources clash with AppCompat's; the code uses only its Menu and MenuItem types.
    if [ -d "$d/res" ] && [ "${n%%-*}" != actionbarsherlock ] && [ -n "$(ls -A "$d/res")" ]; then
      res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
done
# cn.weldetro.common.ui: the widgets of that former module read their own R.
extra=$(IFS=:; echo "${pkgs[*]}"):cn.weldetro.common.ui
"$aapt" package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"
here=$(pwd)
tdir=$(cd "$t" && pwd)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_resource_apk=$tdir/resources.ap_
android_merged_assets=$here/src/main/assets
android_custom_package=cn.weldetro
PROPS
