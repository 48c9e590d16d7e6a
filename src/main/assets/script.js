/*
 * Article body script for BuzzPage's web view. A link click goes to the AHrefInterface bridge
 * (showClickedUrl), an image click to the ImageInterface bridge (showImage). Images marked
 * "noOverrideClick" (video thumbnails and play buttons) are left to their link.
 */
document.addEventListener("DOMContentLoaded", function () {
    var links = document.getElementsByTagName("a");
    for (var i = 0; i < links.length; i++) {
        links[i].onclick = function () {
            AHrefInterface.showClickedUrl(this.href);
            return false;
        };
    }
    var images = document.getElementsByTagName("img");
    for (var j = 0; j < images.length; j++) {
        if (images[j].className.indexOf("noOverrideClick") < 0) {
            images[j].onclick = function (event) {
                event.stopPropagation();
                ImageInterface.showImage(this.src);
                return false;
            };
        }
    }
});
