#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (see pom.xml).
#   $1 = ${project.basedir}   $2 = ${project.build.directory}
# Before it runs, maven-dependency-plugin:copy-dependencies (phase initialize) has put
#   target/aar/main/*.aar  - AARs of scope compile/runtime
#   target/aar/all/*.aar   - AARs of every scope (the ones not in main/ are test-only, e.g. androidx.test:monitor)
# This script
#   1. unzips each AAR to target/aars/<name>/ (res/, R.txt, AndroidManifest.xml, classes.jar ...)
#   2. unzips its classes.jar (and libs/*.jar) into target/classes (main AARs) or
#      target/test-classes (test-only AARs): Maven puts no AAR on a class path, and a
#      system-scope dependency on target/... fails on a clean build (Maven resolves it
#      before the first plugin runs), so the output directories are the only class path
#      entries we can fill during the same build (Kotlin 1.9 then needs its -d spelled
#      differently from the class path entry: see <output> in pom.xml)
#   3. runs Debian's aapt (v1) over app res + every library res dir, producing
#      target/generated-sources/r/**/R.java (app package + --extra-packages) and
#      target/resources.ap_ (binary resources + manifest, read by Robolectric)
set -euo pipefail

BASE=${1:?basedir}
T=${2:?build directory}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=${APP_RES:-$BASE/src/main/res}
GEN=$T/generated-sources/r
AP=$T/resources.ap_

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$T/aars" "$T/classes" "$T/test-classes" "$GEN"

res_args=()
pkgs=()
shopt -s nullglob
for aar in "$T"/aar/all/*.aar; do
  file=$(basename "$aar")
  name=${file%.aar}
  dir=$T/aars/$name
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # aapt v1 compatibility of AAR values written for aapt2:
    #  - <id name="x"/> (lifecycle 2.3, savedstate 1.1) -> <item type="id" name="x"/>
    #  - <attr format="float" name="android:alpha"/> inside a declare-styleable (constraintlayout 2.0.4)
    #    is read by aapt v1 as a second definition of the framework attr -> drop the format
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
        s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
        s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"\s*/>}{<attr name="$1"/>}g;
        s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"\s*/>}{<attr name="$1"/>}g;'
    fi
    #  - forward references to ids declared later in the same file (material 1.4.0 layouts:
    #    app:checkedButton="@id/x" before android:id="@+id/x") fail in aapt v1 -> use @+id/ everywhere
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'
    fi
    touch "$dir/.unpacked"
  fi
  if [ -f "$T/aar/main/$file" ]; then dest=$T/classes; scope=main; else dest=$T/test-classes; scope=test; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest"; fi
  done
  # resources of main-scope libraries only; R.txt empty => library has no resources
  if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    pkgs+=("$pkg")
  fi
done

pkgs+=(de.elnovel.pay de.elnovel.mlogin)
extra=$(IFS=:; echo "${pkgs[*]}")
echo "aapt: $((${#res_args[@]} / 2)) library res dirs; extra packages: $extra"

rm -rf "$GEN"; mkdir -p "$GEN"
# -S order: app first (wins), then the libraries; --auto-add-overlay lets later dirs add new names
"$AAPT" package -f -m \
  --auto-add-overlay \
  --no-version-vectors \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  -S "$APP_RES" \
  -A "$BASE/src/main/assets" \
  "${res_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$GEN" \
  -F "$AP"

# aapt v1 writes long Javadoc into every R.java (17 x 2 MB here); strip it (34 MB -> 6 MB, javac 6.5 s -> 3 s)
find "$GEN" -name R.java -print0 | xargs -0 -r perl -0pi -e 's{/\*.*?\*/}{}gs; s{\n\s*\n}{\n}g'

echo "aapt: wrote $AP and $(find "$GEN" -name R.java | wc -l) R.java files"
