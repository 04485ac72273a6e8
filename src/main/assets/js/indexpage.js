// Index page: test cards open and close, their sections start tests, show attempts and videos; notes cards open
document.addEventListener('DOMContentLoaded', function () {
    document.querySelectorAll('.index-header').forEach(function (header) {
        header.addEventListener('click', function () {
            if (header.getAttribute('datatype') === 'notes') {
                indexPageJSInterface.openNotes(header.dataset.path, header.dataset.file, header.dataset.type);
            } else {
                toggleSections(header, header.nextElementSibling);
            }
        });
    });
    document.querySelectorAll('.langlist').forEach(function (select) {
        select.addEventListener('change', function () { showLanguageProgress(select); });
        showLanguageProgress(select);
    });
    document.querySelectorAll('.index-section').forEach(function (section) {
        section.addEventListener('click', function () { openSection(section); });
    });
});

// The charts of a test with several languages show the chosen language's prog-<lang>
function showLanguageProgress(select) {
    select.closest('.index-sections').querySelectorAll('.progress-chart').forEach(function (chart) {
        var section = chart.closest('.index-section');
        setProgress(section, section.getAttribute('prog-' + select.value) || '0');
    });
}

function setProgress(section, percent) {
    var chart = section.querySelector('.progress-chart');
    chart.style.setProperty('--percentage', percent);
    chart.querySelector('.progress-percentage').textContent = percent + '%';
}

function openSection(section) {
    var action = section.getAttribute('action-type');
    if (action === 'learn' || action === 'full') {
        var select = section.parentNode.querySelector('.langlist');
        indexPageJSInterface.openTest(action, section.dataset.path, section.dataset.file, select ? select.value : '');
    } else if (action === 'history') {
        showPreviousAttempts(section);
    } else if (action === 'youtube') {
        indexPageJSInterface.openVideo(section.getAttribute('youtubeid'));
    }
}

function showPreviousAttempts(section) {
    var list = section.querySelector('.attempts');
    if (list) {
        list.remove();
        return;
    }
    var attempts = JSON.parse(indexPageJSInterface.getPreviousAttempts(section.dataset.file));
    list = document.createElement('div');
    list.className = 'attempts';
    list.innerHTML = attempts.length === 0 ? '<div>No attempts yet</div>' : attempts.map(function (attempt) {
        return '<div>' + attempt.date + ': ' + attempt.score + ' / ' + attempt.total + '</div>';
    }).join('');
    section.appendChild(list);
}

// Called by the app when a test is left: that test's chart for that action shows the new percent
function updateProgressBar(percent, file, lang, action) {
    document.querySelectorAll(".index-section[action-type='" + action + "'][data-file='" + file + "']").forEach(function (section) {
        if (lang) {
            section.setAttribute('prog-' + lang, percent);
        }
        setProgress(section, percent);
    });
}
