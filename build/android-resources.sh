#!/usr/bin/env bash
# Does the Android plugin's part of the build: unpacks the AARs that copy-dependencies put in
# target/aars (test-only ones in target/test-aars), puts their classes where javac and surefire
# look, compiles the resources with aapt into target/resources.ap_ and R.java, and writes
# Robolectric's config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
rm -rf "$T/aar"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=(); packages=(); seen=" "
for aar in "$T"/aars/*.aar "$T"/test-aars/*.aar; do
    name=$(basename "$aar" .aar); classes=$T/classes
    if [[ $aar == */test-aars/* ]]; then
        [ -e "$T/aars/$name.aar" ] && continue
        classes=$T/test-classes
    fi
    dir=$T/aar/$name
    unzip -qo "$aar" -d "$dir"
    # exit 11: an empty classes.jar
    unzip -qo "$dir/classes.jar" -d "$classes" || [ $? -eq 11 ]
    for jar in "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt rejects an attr defined twice, so a tree identical to one already added is skipped.
        sum=$(cd "$dir/res" && find . -type f | sort | xargs sha1sum | sha1sum | cut -c1-40)
        [[ $seen == *" $sum "* ]] || { res+=(-S "$dir/res"); seen+="$sum "; }
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.tallebex.radiolider
PROPS
