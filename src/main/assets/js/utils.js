// Shared by the pages: the HTML theme and the cards that open and close
function setTheme(name) {
    // Two links share id='theme-link'; the theme's is the one under themes/
    document.querySelectorAll("link[href*='themes/']").forEach(function (link) {
        link.href = './themes/' + name + '.css';
    });
}

function toggleSections(header, sections) {
    sections.classList.toggle('hidden');
    var chevron = header.querySelector('.chevron');
    chevron.classList.toggle('chevron-down');
    chevron.classList.toggle('chevron-up');
}
