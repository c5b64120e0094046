#!/usr/bin/env bash
# Prepares the Android side of the Maven build: unpacks every AAR (jetifying the ones built on the
# old support library), puts their classes on the class paths, repackages the Kotlin synthetic-view
# compiler plugin for the Maven compiler, and runs aapt for R and the resources apk.
# Arguments: the build directory, the class path of the build tools, framework-res.apk.
set -euo pipefail
T=$1; TOOLS_CP=$2; FRAMEWORK=$3
BASE=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$T/classes" "$T/test-classes" "$T/aar" "$T/generated-sources/r"

unpack() { # aar, dest dir for classes
  local aar=$1 classes=$2 name dir
  name=$(basename "$aar" .aar); dir="$T/aar/$name"
  [ -f "$dir/.done" ] && return 0
  rm -rf "$dir"; mkdir -p "$dir"
  if [[ $name == vlayout-* ]]; then
    java -cp "$TOOLS_CP" "$BASE/build/Jetify.java" "$aar" "$T/aar/$name-jetified.aar"
    aar="$T/aar/$name-jetified.aar"
  fi
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$classes"
  done
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g'
    find "$dir/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
  fi
  touch "$dir/.done"
}

for aar in "$T"/aars/main/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/aars/test/*.aar; do
  [ -f "$T/aars/main/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done

# The synthetic-view plugin on Central is built for the embeddable compiler.
plugin="$T/tools/kotlin-android-extensions-repackaged.jar"
if [ ! -f "$plugin" ]; then
  echo 'rule org.jetbrains.kotlin.com.intellij.** com.intellij.@1' > "$T/tools/jarjar-rules.txt"
  java -cp "$TOOLS_CP" org.pantsbuild.jarjar.Main process "$T/tools/jarjar-rules.txt" \
    "$(ls "$T"/tools/kotlin-android-extensions-*.jar | grep -v repackaged | head -1)" "$plugin"
fi

# aapt: the app's resources over every library's; R for the app, the login library and each library.
res_args=() packages=()
for dir in "$T"/aar/*/; do
  [ -f "$dir/.done" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages+=("$pkg")
done
packages+=(com.valtedor.user)
extra=$(IFS=:; echo "${packages[*]}")
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${res_args[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
