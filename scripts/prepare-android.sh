#!/usr/bin/env bash
# Run by Maven at generate-sources (pom.xml): copies the Android libraries of android-deps.txt,
# unpacks their classes into target/classes (test-only ones into target/test-classes), builds the
# resource table and every package's R class with Debian's aapt, and writes Robolectric's config.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
out=target/android
deps=scripts/android-deps.txt
rm -rf target/classes
mkdir -p target/classes target/test-classes "$out"

# One Maven call copies every library, from a pom written out of the list.
if [ ! -f "$out/copied" ] || [ "$deps" -nt "$out/copied" ]; then
  {
    echo '<project><modelVersion>4.0.0</modelVersion><groupId>local</groupId><artifactId>android-deps</artifactId><version>1</version><dependencies>'
    grep -v '^#' "$deps" | while IFS=: read -r g a v t s; do
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$t</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done
    echo '</dependencies></project>'
  } > "$out/pom.xml"
  mvn -q -B -f "$out/pom.xml" dependency:copy-dependencies -DoutputDirectory=lib
  touch "$out/copied"
fi

# Unpacks a jar's classes into $2, keeping its Kotlin module files (kotlinc needs them).
unpack() {
  unzip -qo "$1" -x 'META-INF/*' -d "$2" 2>/dev/null || true
  unzip -qo "$1" 'META-INF/*.kotlin_module' -d "$2" 2>/dev/null || true
}

res_args=() packages=()
rm -rf "$out/aar" "$out/gen" && mkdir -p "$out/aar" "$out/gen"
while read -r g a v t s; do
  [ "$s" = plugin ] && continue
  dest=target/classes && [ "$s" = test ] && dest=target/test-classes
  file="$out/lib/$a-$v.$t"
  if [ "$t" = jar ]; then unpack "$file" "$dest"; continue; fi
  dir="$out/aar/$g.$a" && unzip -qo "$file" -d "$dir"
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$j" ] && unpack "$j" "$dest"; done
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  if [ -d "$dir/res" ]; then
    # aapt v1 knows neither lStar (API 31) nor the short <id> form.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -e '/name="android:lStar"/d' \
      -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    res_args+=(-S "$dir/res")
  fi
done < <(grep -v '^#' "$deps" | tr : ' ')

extra=$(IFS=:; echo "${packages[*]}")
# The framework table (API 29) has no "microphone" service type; Robolectric reads the full manifest.
sed 's/ android:foregroundServiceType="[^"]*"//' src/main/AndroidManifest.xml > "$out/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay -M "$out/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res_args[@]}" \
  -J "$out/gen" -F target/resources.ap_ --extra-packages "$extra"
javac -nowarn -d target/classes $(find "$out/gen" -name R.java)

mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/target/resources.ap_
android_custom_package=com.dortezo.voicescribe
EOF
