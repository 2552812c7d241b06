# Builds Capacitor and the resources, then runs the tests.
set -e
npm install
mvn -q dependency:copy-dependencies -DoutputDirectory=target/dep
C=node_modules/@capacitor/android/capacitor/src/main
R= P=
for a in target/dep/*.aar; do
    d=${a%.aar}
    unzip -qo $a -d $d
    unzip -qo $d/classes.jar -d target/classes
    [ -d $d/res ] && R="$R -S $d/res"
    P=$P:$(sed -n 's/.*package="\([^"]*\).*/\1/p' $d/AndroidManifest.xml)
done
sed -i 's/<id /<item type="id" /' target/dep/*/res/values/values.xml
mkdir -p target/gen
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S $C/res $R \
    -A src/main/assets -A $C/assets -I target/dep/android-all-*.jar -J target/gen \
    --custom-package com.getcapacitor.android --extra-packages ${P#:} -F target/app.apk
javac -d target/classes -cp "target/classes:target/dep/*" $(find $C/java target/gen -name '*.java')
mvn test
