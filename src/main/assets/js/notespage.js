// Notes page: a topic's header opens and closes its subtopics
document.addEventListener('DOMContentLoaded', function () {
    document.querySelectorAll('.notes-header').forEach(function (header) {
        header.addEventListener('click', function () {
            toggleSections(header, header.nextElementSibling);
        });
    });
});
