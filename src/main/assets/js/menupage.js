// Side menu: a header with a submenu opens and closes it, one without opens its link; a grid item picks the theme
document.addEventListener('DOMContentLoaded', function () {
    document.querySelectorAll('.menu-card-header').forEach(function (header) {
        header.addEventListener('click', function () {
            var sections = header.nextElementSibling;
            if (sections.children.length > 0) {
                toggleSections(header, sections);
            } else if (header.dataset.url) {
                openShareLink(header.dataset.url);
            }
        });
    });
    document.querySelectorAll('.theme-selection').forEach(function (item) {
        item.addEventListener('click', function () {
            menuPageJSInterface.changeTheme(item.dataset.link);
        });
    });
});

function openShareLink(link) {
    menuPageJSInterface.openShareLink(link);
}
