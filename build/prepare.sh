#!/usr/bin/env bash
# Lays out what Maven compiles: the sources in the build, the AARs' classes and the resources.
# Run by Maven in generate-sources (pom.xml); paths are relative to the project root.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
src="$target/app-src"
framework=/usr/share/android-framework-res/framework-res.apk

# 1. Sources: src/main/java without the first-commit files still out of the build
#    (build/excluded.txt, one path below src/main/java a line), and the stand-ins of stubs/sdk.
rm -rf "$src" && mkdir -p "$src"
( cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' \
    | grep -vxF -f ../../../build/excluded.txt | tar -cf - -T - ) | tar -xf - -C "$src"
if [ -d stubs/sdk/java ]; then cp -r stubs/sdk/java/. "$src"/; fi
# The first commit's ARouter injectors ($$ARouter$$Autowired.java) are generated again by kapt
# from the same @Autowired fields: they wait apart and take the generated copies' place after kapt
# (pom.xml, antrun "autowired"), so javac compiles the first commit's copy.
rm -rf "$target/app-autowired" && mkdir -p "$target/app-autowired"
( cd "$src" && find . -name '*$$ARouter$$Autowired.java' | tar -cf - -T - --remove-files ) | tar -xf - -C "$target/app-autowired"
# Those written in Kotlin wait apart from kapt too (its stubs would clash with the generated copies);
# after kapt they replace the generated copies and go back for kotlinc.
rm -rf "$target/app-autowired-kt" && mkdir -p "$target/app-autowired-kt"
( cd "$src" && find . -name '*$$ARouter$$Autowired.kt' | tar -cf - -T - --remove-files ) | tar -xf - -C "$target/app-autowired-kt"

# 2. The AARs (maven-dependency-plugin copied them into target/aar-files) are unpacked; their
#    classes go into target/classes, where main code and tests both see them.
mkdir -p "$target/classes"
for file in "$target"/aar-files/*.aar; do
  dir="$target/aars/$(basename "$file" .aar)"
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$file" -d "$dir"; }
done
res_dirs=(-S src/main/res)
packages=()
for aar in "$target"/aars/*/; do
  [ -f "$aar/classes.jar" ] && { unzip -qo "$aar/classes.jar" -d "$target/classes" -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ]; }
  for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && { unzip -qo "$jar" -d "$target/classes" -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ]; }; done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    # androidx libraries repeat their support-library twins' resources (old aapt refuses the
    # same attribute twice): they get an R class of the merged resources, from the twin's copy.
    case "$(basename "$aar")" in androidx.*) ;; *) res_dirs+=(-S "$aar/res") ;; esac
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
done

# 3. Resources: one APK for Robolectric and an R class for every R package that the sources
#    import (com.obvalia.protobuf holds its own R) and for each AAR with resources.
while read -r p; do packages+=("$p"); done < <(grep -rhoE '^import [a-zA-Z0-9_.]+\.R\b' "$src" \
    | sed 's/^import //; s/\.R$//' | grep -vx 'com.obvalia.protobuf' | sort -u)
app_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n 1)
extra=$(printf '%s\n' "${packages[@]}" | grep -vx "$app_package" | sort -u | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
# The build's facts as strings (GIT_SHA, GIT_BRANCH, BUILD_TIME), which the settings screen's test
# dialog shows, as the build flavour would give them.
mkdir -p "$target/build-info/values"
cat > "$target/build-info/values/build_info.xml" <<XML
<?xml version="1.0" encoding="utf-8"?>
<resources>
    <string name="GIT_SHA" translatable="false">$(git rev-parse --short HEAD 2>/dev/null || echo unknown)</string>
    <string name="GIT_BRANCH" translatable="false">$(git rev-parse --abbrev-ref HEAD 2>/dev/null || echo unknown)</string>
    <string name="BUILD_TIME" translatable="false">$(date -u '+%Y-%m-%d %H:%M:%S')</string>
</resources>
XML
res_dirs+=(-S "$target/build-info")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res_dirs[@]}" "${assets[@]}" \
    -I "$framework" -J "$src" ${extra:+--extra-packages "$extra"} -F "$target/app-resources.ap_"

# Robolectric reads the resource APK and the manifest from this file on the test class path.
mkdir -p "$target/test-config/com/android/tools"
root=$(pwd)
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$root/$target/app-resources.ap_
android_custom_package=$app_package
PROPS

# 4. Jetifier's part for ARouter (an androidx build runs its libraries through Jetifier): ARouter
#    1.5.2 names the platform and support-library fragments, and the app routes support and
#    androidx ones. Its runtime in target/classes, and copies of its route compiler and of the
#    annotations that the compiler reads (installed in the local Maven repository as versions
#    1.5.2-androidx and 1.0.6-androidx, which kapt and javac run) take androidx's Fragment where
#    they named the platform's (build/jetify.py).
python3 build/jetify.py "$target/classes/com/alibaba/android/arouter/launcher/_ARouter.class"
repo="${1:-$HOME/.m2/repository}/com/alibaba"
for lib in arouter-compiler:1.5.2 arouter-annotation:1.0.6; do
  name=${lib%%:*} version=${lib##*:}
  mkdir -p "$repo/$name/$version-androidx"
  python3 build/jetify.py "$target/route-compiler/$name-$version.jar" "$repo/$name/$version-androidx/$name-$version-androidx.jar"
  sed "s|<version>$version</version>|<version>$version-androidx</version>|; s|<version>1.0.6</version>|<version>1.0.6-androidx</version>|" \
      "$target/route-compiler/$name-$version.pom" > "$repo/$name/$version-androidx/$name-$version-androidx.pom"
done
