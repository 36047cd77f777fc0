#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin:build-classpath wrote the AAR paths
# (':'-separated, Maven resolution order = direct dependencies first) to target/aars/main.list and test.list.
#   $1 = project basedir, $2 = build directory (target), $3 = framework-res.apk, $4 = extra R packages (colon separated)
# 1. unzip each AAR to target/aars/<name>/ ; classes.jar + libs/*.jar -> target/classes (test-only AARs -> target/test-classes)
# 2. aapt: R.java for the app package, the extra packages and every library package; target/resources.ap_
# 3. target/generated-test-resources/robolectric/com/android/tools/test_config.properties
set -euo pipefail
BASE=$1; TARGET=$2; FRAMEWORK_RES=$3; EXTRA=${4:-}
AARS=$TARGET/aars
GEN=$TARGET/generated-sources/r
CFG=$TARGET/generated-test-resources/robolectric/com/android/tools
MANIFEST=$BASE/src/main/AndroidManifest.xml
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install -y android-framework-res" >&2; exit 1; }

explode() { # $1 = unpacked AAR dir, $2 = destination class dir
  local jar
  for jar in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  return 0
}

mkdir -p "$TARGET/classes" "$TARGET/test-classes" "$CFG"
rm -rf "$AARS/x"; mkdir -p "$AARS/x"
read_list() { tr ':' '\n' < "$1" | sed '/^$/d'; }
mapfile -t main_aars < <(read_list "$AARS/main.list")
mapfile -t test_aars < <(read_list "$AARS/test.list")
res_args=(); pkgs=(); n=0
for f in "${main_aars[@]}"; do
  n=$((n+1)); d=$AARS/x/$(printf '%03d' $n)-$(basename "$f" .aar); mkdir -p "$d"
  unzip -qo "$f" -d "$d" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' 2>/dev/null || [ $? -eq 11 ]
  explode "$d" "$TARGET/classes"
  # aapt: the leftmost -S wins, so the app's res goes first, then the AARs in Maven's order
  if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
  # a library needs its own R class only if it has symbols (its R.txt lists its own + its deps' resources)
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
for f in "${test_aars[@]}"; do
  printf '%s\n' "${main_aars[@]}" | grep -qxF "$f" && continue
  n=$((n+1)); d=$AARS/x/$(printf '%03d' $n)-test-$(basename "$f" .aar); mkdir -p "$d"
  unzip -qo "$f" -d "$d" 'classes.jar' 'libs/*' 2>/dev/null || [ $? -eq 11 ]
  explode "$d" "$TARGET/test-classes"
done

extra=$(printf '%s\n' ${EXTRA//:/ } "${pkgs[@]}" | sort -u | paste -sd: -)
echo "aapt: $(( ${#res_args[@]} / 2 )) library res dirs; extra R packages: $extra"
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$TARGET/resources.ap_"

cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$TARGET/resources.ap_
android_custom_package=com.zenrevel.hncpro
PROPS
