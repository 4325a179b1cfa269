#!/usr/bin/env bash
# Links the app's resources with Debian's aapt into the resource apk that Robolectric reads.
# It merges the pull-to-refresh apklib's res/ into the app's, pins every resource that is defined
# to the id that the committed R.java gives it (values/public.xml, written here), and writes the
# library's R (com.handmark.pulltorefresh.library) from the same run, so that its ids equal the app's.
# Usage: bash build/resources.sh OUTDIR   (Maven calls it in generate-sources)
set -euo pipefail
cd "$(dirname "$0")/.."
out=$1
rjava=src/main/java/com/example/ycexamination/R.java
rm -rf "$out/ptr" "$out/res" "$out/gen"
mkdir -p "$out/ptr" "$out/res/values" "$out/gen"
unzip -q "$out/archives/library.apklib" -d "$out/ptr"
cp -r src/main/res/. "$out/res/"
for dir in "$out"/ptr/res/*/; do
	kind=$(basename "$dir")
	mkdir -p "$out/res/$kind"
	for file in "$dir"*; do
		case $kind in
		values*) cp "$file" "$out/res/$kind/ptr_$(basename "$file")" ;;
		*) cp "$file" "$out/res/$kind/" ;;
		esac
	done
done

# What res/ defines: "type name" for each value, and for each file.
defined=$out/defined.txt
grep -rhoE '<(string|color|dimen|style|attr|declare-styleable|string-array|integer)\b[^>]*\bname="[^"]+"' "$out"/res/values*/ \
	| sed -E 's/^<([a-z-]+)\b.*\bname="([^"]+)".*/\1 \2/; s/^declare-styleable /styleable /; s/^string-array /array /' >"$defined"
grep -rhoE '<item\b[^>]*\btype="id"[^>]*>|<item\b[^>]*\bname="[^"]+"[^>]*\btype="id"' "$out"/res/values*/ \
	| sed -E 's/.*\bname="([^"]+)".*/id \1/' >>"$defined"
for dir in "$out"/res/*/; do
	kind=$(basename "$dir"); kind=${kind%%-*}
	[[ $kind == values ]] && continue
	for file in "$dir"*; do
		name=$(basename "$file"); echo "$kind ${name%%.*}"
	done
done >>"$defined"

# Every id in R.java is declared, and every defined resource gets R.java's id.
awk -v defined="$defined" -v ids="$out/res/values/r_ids.xml" -v pub="$out/res/values/public.xml" '
	BEGIN { while ((getline line < defined) > 0) have[line] = 1
		print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>" > ids
		print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>" > pub }
	/public static final class/ { type = $5 }
	/public static final int [A-Za-z0-9_]+ = [0-9]+;/ && type != "styleable" {
		name = $5; value = $7; sub(/;/, "", value)
		if (type == "id" && !(("id " name) in have)) print "  <item type=\"id\" name=\"" name "\"/>" > ids
		if (type == "id" || (type " " name) in have)
			printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, value > pub }
	END { print "</resources>" > ids; print "</resources>" > pub }' "$rjava"

aapt package -f -m --auto-add-overlay \
	-M src/main/AndroidManifest.xml -S "$out/res" \
	-I /usr/share/android-framework-res/framework-res.apk \
	--extra-packages com.handmark.pulltorefresh.library \
	-J "$out/gen" -F "$out/resources.ap_"
# The app compiles with the committed R.java; the generated one is kept aside.
mv "$out/gen/com/example/ycexamination/R.java" "$out/R.generated"
