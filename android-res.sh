#!/usr/bin/env bash
# Explode the AARs Maven resolved, gather their classes (target/aar-classes, target/aar-test-classes), and let aapt
# merge app + library resources into R.java files and a resource apk for Robolectric.
# Usage: android-res.sh TARGET_DIR MANIFEST RES_DIR ASSETS_DIR FRAMEWORK_RES_APK
# Reads TARGET_DIR/aars-main.txt and TARGET_DIR/aars-test.txt (written by dependency:build-classpath).
set -euo pipefail
T=$1 MANIFEST=$2 RES=$3 ASSETS=$4 FW=$5
res_args=(-S "$RES") pkgs=() assets_args=()
[ -d "$ASSETS" ] && assets_args=(-A "$ASSETS")

explode() { # $1 = list file (':'-separated AAR paths), $2 = where their classes go, $3 = res too?
  [ -s "$1" ] || return 0
  IFS=: read -r -a aars < "$1" || true   # the file has no final newline
  for aar in "${aars[@]}"; do
    d="$T/aars/$(basename "$aar" .aar)"
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o -DD "$aar" -d "$d"
    # -DD: stamp files now; AAR entries carry 1970 dates, and maven-resources-plugin skips copying those
    [ -f "$d/classes.jar" ] && unzip -q -o -DD "$d/classes.jar" -d "$2"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o -DD "$j" -d "$2"; done
    [ "$3" = res ] || continue
    if [ -d "$d/res" ]; then
      # aapt (v1) rejects two things AAPT2-built AARs contain: <id name=".."/> and format= on android: attrs
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      res_args+=(-S "$d/res")
    fi
    # an R class for the library's package, unless it has no resource symbols (empty R.txt: its code uses no R)
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    if [ -n "$p" ] && [ -s "$d/R.txt" ]; then pkgs+=("$p"); fi
  done
}
mkdir -p "$T/aar-classes" "$T/aar-test-classes" "$T/generated-sources/r" "$T/test-classes"
explode "$T/aars-main.txt" "$T/aar-classes" res
explode "$T/aars-test.txt" "$T/aar-test-classes" no-res
# test AARs (androidx.test:monitor 1.8 ...) are built by Kotlin 1.9+, whose .kotlin_module Kotlin 1.7 cannot parse
rm -f "$T"/aar-test-classes/META-INF/*.kotlin_module

# aapt (v1) also rejects a reference to an id that its file declares (@+id) only further down: declare them all first
ids="$T/aapt-ids/values"; mkdir -p "$ids"
{ echo '<resources>'
  for ((i = 1; i < ${#res_args[@]}; i += 2)); do grep -rhoE '@\+id/[A-Za-z0-9_.]+' "${res_args[i]}" || true; done \
    | sort -u | sed -E 's#@\+id/(.*)#  <item type="id" name="\1"/>#'
  echo '</resources>'; } > "$ids/ids.xml"
res_args+=(-S "$T/aapt-ids")

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FW" "${res_args[@]}" ${assets_args[@]+"${assets_args[@]}"} \
  ${extra:+--extra-packages "$extra"} \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

# Robolectric's build-system API: where the merged manifest, resource apk and package are
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_merged_assets=$ASSETS
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
PROPS
