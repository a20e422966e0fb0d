#!/bin/bash
# Compiles the app's and the AARs' resources with Debian's aapt into R.java (for the app's packages
# and each library package) and a resource apk, and lays each AAR's classes into target/classes.
set -e
T=target; mkdir -p $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
S=""; P=""
for a in $T/aar/*.aar; do d=${a%.aar}; mkdir -p $d; (cd $d && unzip -q -o ../$(basename $a)); done
for d in $T/aar/*/; do
  [ -f $d/classes.jar ] && (cd $T/classes && jar xf ../../$d/classes.jar)
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
    grep -rl '<id name=' $d/res | xargs -r sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g'
    S="$S -S $d/res"; P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
  fi
done
# the app's own packages that name R without importing it
P="$P:app:app.list:app.util:com.service.colorpicker:com.service.common:com.service.pdf:com.service.placepicker"
status=0
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages ${P#:} > $T/aapt.log 2>&1 || status=$?
grep -v 'nothing matches overlay' $T/aapt.log || true
[ $status -eq 0 ] || exit $status
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.elsania.territorios
P
