#!/usr/bin/env bash
# Run by Maven in generate-sources: does the Android build steps Maven has no plugin for.
# Puts each AAR's classes.jar on the class path, makes R and the resource apk (with the assets and
# font-awesome) with aapt, and tells Robolectric where the manifest and the apk are.
set -e
T=target
rm -rf $T/aar $T/assets
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools $T/assets
res=(); pkgs=()
for aar in $T/aars/*.aar; do
    d=$T/aar/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes
    if [ -d "$d/res" ]; then
        # aapt v1 takes ids only as <item type="id"/>
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$d/res")
    fi
    [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
unzip -q -o $T/font-awesome-6.5.2.jar 'META-INF/resources/webjars/font-awesome/6.5.2/*' -d $T/fa
cp -r $T/fa/META-INF/resources/webjars/font-awesome/6.5.2 $T/assets/font-awesome
cp -r src/main/assets/. $T/assets/
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
    -S src/main/res "${res[@]}" -A $T/assets --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.cyrilio.commonlibrary
EOF
