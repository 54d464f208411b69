#!/bin/bash
# Run by exec-maven-plugin in generate-sources. Unpacks the .aar files that maven-dependency-plugin
# copied to target/aars, merges their classes into target/classes, runs Debian's aapt (v1) once
# (app R.java + binary resource apk for Robolectric), then writes one small R.java per library
# package from that library's R.txt, with the ids of the merged table (what AGP does).
set -euo pipefail
T=target; OUT=$T/aar; GEN=$T/generated-sources/r; APK=$T/resources.ap_
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$OUT" "$GEN"; mkdir -p "$OUT/rtxt" $T/classes "$GEN" $T/test-classes/com/android/tools
if ! command -v aapt >/dev/null || [ ! -f $FW ]; then   # fresh machine: install once (needs root)
  (apt-get update -q && apt-get install -y -q aapt android-framework-res) > $T/apt.log 2>&1 || { cat $T/apt.log; exit 1; }
fi
RES=()   # walk in reverse name order: androidx.* unzips last (wins class dups with support 28) and its res is first
for aar in $(ls -r $T/aars/*.aar); do
  d=$OUT/$(basename "$aar" .aar); unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  # support-lib res duplicate the androidx res (same names); aapt v1 rejects any re-declared enum/flag attr
  case $aar in */com.android.support.*) ;; *) [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && RES=(-S "$d/res" "${RES[@]}");; esac
  [ -s "$d/R.txt" ] && cat "$d/R.txt" >> "$OUT/rtxt/$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW -S src/main/res "${RES[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) -J "$GEN" --output-text-symbols $OUT -F $APK
for f in "$OUT"/rtxt/*; do pkg=$(basename "$f"); mkdir -p "$GEN/${pkg//.//}"
  # symbols a library knew but the merged table lacks (old appcompat-v7 21/22 names, support-only res) get 0
  awk -v pkg="$pkg" 'NR==FNR { v=$0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[$2" "$3]=v; next }
    !seen[$2" "$3]++ { v = ($2" "$3) in val ? val[$2" "$3] : ($1 == "int" ? "0" : "{}")
      body[$2] = body[$2] "    public static final " $1 " " $3 " = " v ";\n" }
    END { print "package " pkg ";\npublic final class R {"
      for (t in body) printf "  public static final class %s {\n%s  }\n", t, body[t]; print "}" }' \
    $OUT/R.txt "$f" > "$GEN/${pkg//.//}/R.java"
done
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_resource_apk=$(realpath $APK)
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_merged_assets=$(realpath -m src/main/assets)
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
EOP
