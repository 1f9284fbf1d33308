#!/usr/bin/env bash
# Puts each AAR's classes on the class path, compiles the app's res/ with the AARs' res/ through
# Debian's aapt, writes R for the app and for every library package, and tells Robolectric where
# the resources are. Maven runs it in generate-sources, after listing the AARs.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/r $t/generated-sources/r

# runtime AARs into target/classes, test-only ones into target/test-classes
runtime=$(tr ':' '\n' < $t/aars.txt)
res=()
for aar in $(tr ':' '\n' < $t/test-aars.txt); do
    d=$t/aar/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
        mkdir -p "$d"
        (cd "$d" && jar xf "$aar")
        out=$t/test-classes
        grep -qxF "$aar" <<< "$runtime" && out=$t/classes
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && (cd $out && jar xf "$OLDPWD/$j")
        done
        rm -rf $out/META-INF
    fi
    [ -d "$d/res" ] && res+=(-S "$d/res")
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $framework \
    -S src/main/res "${res[@]}" -J $t/generated-sources/r --output-text-symbols $t/r -F $t/resources.ap_

# each library's R holds its own names with the ids aapt gave them in the app's R.txt
for d in $t/aar/*/; do
    [ -s "$d/R.txt" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    f=$t/generated-sources/r/${pkg//.//}/R.java
    [ -f "$f" ] && continue
    mkdir -p "$(dirname "$f")"
    sort -s -k2,2 "$d/R.txt" | awk -v pkg="$pkg" '
        NR == FNR { k = $2 " " $3; $1 = $2 = $3 = ""; id[k] = substr($0, 4); next }
        FNR == 1 { print "package " pkg ";\npublic final class R {" }
        ($2 " " $3) in id {
            if ($2 != type) { if (type != "") print "}"; type = $2; print "public static final class " type " {" }
            print "public static final " $1 " " $3 " = " id[$2 " " $3] ";"
        }
        END { if (type != "") print "}"; print "}" }' $t/r/R.txt - > "$f"
done

here=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_resource_apk=$here/$t/resources.ap_
android_custom_package=com.oblelor.photography
EOF
