#!/bin/sh
# Unpacks the AARs (classes into target/classes), links the resources with Debian's aapt and
# writes R for the app, its alias package and each AAR that has resources.
set -e
T=target; X=$T/aar-x; GEN=$T/generated-sources/r
rm -rf $X $GEN; mkdir -p $X $GEN $T/classes
RES=""
for aar in $T/aar/*.aar; do
  d=$X/$(basename $aar .aar); mkdir -p $d; unzip -qo $aar -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*' 2>/dev/null || true
  for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'; done
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    find $d/res -path '*/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
      -e 's/<attr format="[^"]*" \(name="android:[^"]*"\)/<attr \1/g' {} +
    find $d/res -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    RES="$RES -S $d/res"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $GEN \
  --extra-packages com.privacy.security.free.vpn -F $T/resources.ap_
sed -i 's/public static final class/public static class/' $GEN/com/sec/free/vpn/R.java
for d in $X/*; do
  [ -s $d/R.txt ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  f=$GEN/$(echo $pkg | tr . /)/R.java
  [ -f $f ] && continue
  mkdir -p $(dirname $f)
  { echo "package $pkg;"; echo "public final class R {"
    awk '{print $2}' $d/R.txt | sort -u | while read t; do
      echo "  public static final class $t extends com.sec.free.vpn.R.$t {}"; done
    echo "}"; } > $f
done
